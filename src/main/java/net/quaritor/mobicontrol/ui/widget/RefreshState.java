/*
 * Four states of the pull gesture, NONE through REFRESH, in declaration order.
 */
package net.quaritor.mobicontrol.ui.widget;

/**
 * Where a {@link RefreshableListView}'s pull stands.
 */
enum RefreshState {
    NONE,
    PULLING,
    PULLED,
    REFRESH
}
