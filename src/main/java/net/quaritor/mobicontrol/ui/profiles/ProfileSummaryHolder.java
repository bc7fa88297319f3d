/*
 * Holds one profile row's views, found once when the row is inflated, and fills them from a
 * summary: its name, mapped status text and status color.
 */
package net.quaritor.mobicontrol.ui.profiles;

import android.view.View;
import android.widget.TextView;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.selfserve.data.model.ProfileSummary;

class ProfileSummaryHolder {

    final ProfileListAdapter adapter;

    private final TextView name;
    private final TextView status;
    private final View divider;

    ProfileSummaryHolder(ProfileListAdapter adapter, View view) {
        this.adapter = adapter;
        this.name = (TextView) view.findViewById(Id.profile_name);
        this.status = (TextView) view.findViewById(Id.profile_status);
        this.divider = view.findViewById(Id.divider);
    }

    void apply(ProfileSummary summary, int position) {
        name.setText(summary.name);
        status.setText(adapter.statusMapper.getStatusText(summary.status));
        status.setTextColor(adapter.context.getResources().getColor(ProfileUtils.getColorForStatus(summary.status)));
        // The divider is hidden on the last row of each section, such as the last self-serve row
        // just before the mandatory header, and on the final row.
        divider.setVisibility(adapter.isLastPosition(position) ? View.GONE : View.VISIBLE);
    }
}
