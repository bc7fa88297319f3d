/*
 * TitleBarManager calls these hooks as its search field opens, changes and closes.
 */
package net.quaritor.mobicontrol.ui;

/**
 * Told about the title bar's search: when it opens, each change of its text, and when it closes.
 */
public interface OnSearchUpdate {
    void searchStarted();

    void searchClosed();

    void searchTextUpdated(String value);
}
