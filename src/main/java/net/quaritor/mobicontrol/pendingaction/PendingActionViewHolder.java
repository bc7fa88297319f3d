/*
 * Keeps the title and description views of a list row, so a reused row is filled through these
 * references; both stay null until their setters run.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.widget.TextView;

/**
 * The views of one row of the pending actions list, kept as the row's tag.
 */
class PendingActionViewHolder {
    private TextView titleView;
    private TextView descriptionView;

    TextView getTitleView() {
        return titleView;
    }

    void setTitleView(final TextView titleView) {
        this.titleView = titleView;
    }

    TextView getDescriptionView() {
        return descriptionView;
    }

    void setDescriptionView(final TextView descriptionView) {
        this.descriptionView = descriptionView;
    }
}
