/*
 * Template for the portal file mcportal.htz, reporting template version 2.
 */
package net.quaritor.mobicontrol.lockdown;

import java.util.List;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.lockdown.menu.MenuItem;

public class PortalLockdownTemplate extends LockdownTemplate {

    @ApiMarker
    static final int TEMPLATE_VERSION = 2;

    private static final String PORTAL_FILE_NAME = "mcportal.htz";

    protected PortalLockdownTemplate(List<MenuItem> templates, String baseFolderPath) {
        // Plain concatenation with no separator, so "/base/" gives "/base/mcportal.htz" but
        // "/base" gives "/basemcportal.htz".
        super(templates, baseFolderPath + PORTAL_FILE_NAME);
    }

    @Override
    public int getTemplateVersion() {
        return TEMPLATE_VERSION;
    }
}
