/*
 * Callback contract with one method for each stage of the pull-to-refresh gesture.
 */
package net.quaritor.mobicontrol.ui.widget;

/**
 * Hears a {@link RefreshableListView}'s pull: pulled all the way, released to refresh, or let back.
 */
public interface ListRefreshListener {
    void onPulledFully();

    void onRefreshRequested();

    void onRetract();
}
