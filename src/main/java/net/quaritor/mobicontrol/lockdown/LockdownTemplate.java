/*
 * Holds a template's menu items and file path; callers get the items as a read-only view and the
 * path either as it is or as a file URL.
 */
package net.quaritor.mobicontrol.lockdown;

import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.lockdown.menu.MenuItem;

public abstract class LockdownTemplate {
    private final String filePath;

    private final List<MenuItem> templates;

    protected LockdownTemplate(final List<MenuItem> templates, final String filePath) {
        this.filePath = filePath;
        this.templates = templates;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileUrl() {
        return String.format("file://%s", filePath);
    }

    public List<MenuItem> getTemplates() {
        // Read-only view; changes to the list passed in still show through.
        return Collections.unmodifiableList(templates);
    }

    /**
     * @return number which represents lockdown template version
     */
    public abstract int getTemplateVersion();

}
