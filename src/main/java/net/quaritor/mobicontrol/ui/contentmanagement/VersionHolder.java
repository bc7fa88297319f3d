/*
 * Holds the views of one version row and fills them from a ContentItem, using the owning adapter's
 * selected version and date format.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.content.ContentItem;

class VersionHolder {
    final ContentVersionsAdapter adapter;

    private final TextView versionDate;
    private final TextView versionText;
    private final RadioButton selected;

    VersionHolder(ContentVersionsAdapter adapter, View parent) {
        this.adapter = adapter;

        versionDate = (TextView) parent.findViewById(Id.cm_version_date);
        versionText = (TextView) parent.findViewById(Id.cm_version);
        selected = (RadioButton)parent.findViewById(Id.cm_version_selected);
    }

    void apply(ContentItem contentItem) {
        // A date of 0 counts as unset, so the shown date falls back from the last-modified date to
        // the creation date to the local file's timestamp.
        long date = contentItem.getLastModifiedDate();
        if (date == 0) {
            date = contentItem.getCreationDate();
        }
        if (date == 0) {
            // File.lastModified returns 0 when the file does not exist, so the date can still end
            // up 0.
            date = contentItem.getFile().lastModified();
        }
        // Only the row whose version equals the adapter's selected version gets its radio button
        // checked.
        selected.setChecked(contentItem.getVersion() == adapter.selectedVersion);
        // DateFormat.format(Object) accepts the long as a millisecond Number.
        versionDate.setText(adapter.dateFormat.format(date));
        versionText.setText(contentItem.getVersionLabel());
    }
}
