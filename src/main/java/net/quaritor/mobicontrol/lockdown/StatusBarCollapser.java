/*
 * Collapses expanded status-bar panels through the "statusbar" system service, which is looked up
 * from the injected context on each call.
 */
package net.quaritor.mobicontrol.lockdown;

import android.app.StatusBarManager;
import android.content.Context;

import com.google.inject.Inject;

public class StatusBarCollapser implements StatusBarController {
    private final Context context;

    @Inject
    public StatusBarCollapser(final Context context) {
        this.context = context;
    }

    @Override
    public void collapse() {
        StatusBarManager statusBarManager = (StatusBarManager) context.getSystemService("statusbar");
        statusBarManager.collapsePanels();
    }
}
