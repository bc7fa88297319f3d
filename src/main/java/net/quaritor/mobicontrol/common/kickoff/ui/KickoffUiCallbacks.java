/*
 * Hooks the kickoff screen's host provides: a context, a way to run code on the UI thread, notices
 * for the run's start and end and for each item's start, finish, failure or info, and a credential
 * prompt.
 */
package net.quaritor.mobicontrol.common.kickoff.ui;

import android.content.Context;

public interface KickoffUiCallbacks {
    Context getContext();

    void onBeforeAllConfigurations();

    void onStartConfiguration(final ConfigurationItem item);

    void onFinishConfiguration(final ConfigurationItem item);

    void onFailedConfiguration(final ConfigurationItem item);

    void onInfoConfiguration(final ConfigurationItem item);

    void onAfterAllConfigurations();

    void requestLoginAndPassword();

    void runOnUiThread(final Runnable runnable);
}
