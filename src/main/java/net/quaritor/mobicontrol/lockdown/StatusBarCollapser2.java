/*
 * Collapses the status bar panels through the system service registered under "statusbar", cast to
 * StatusBarManager, on each collapse call.
 */
package net.quaritor.mobicontrol.lockdown;

import android.app.StatusBarManager;
import android.content.Context;

import com.google.inject.Inject;

public class StatusBarCollapser2 implements StatusBarController {

    private final Context context;

    @Inject
    public StatusBarCollapser2(Context context) {
        this.context = context;
    }

    @Override
    public void collapse() {
        ((StatusBarManager) context.getSystemService("statusbar")).collapsePanels();
    }

}
