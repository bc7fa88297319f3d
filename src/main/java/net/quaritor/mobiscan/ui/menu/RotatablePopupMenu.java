/*
 * Keeps the menu's corner in step with how the device is held. setOrientation stores the
 * ActivityInfo constant and rewrites the inherited currentGravity field to match.
 */
package net.quaritor.mobiscan.ui.menu;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Gravity;

import net.quaritor.mobicontrol.ui.widget.PopupMenu;

/**
 * The camera screen's menu. The screen itself never rotates, so the menu opens in the corner that
 * is bottom left for the way the user holds the device (an ActivityInfo screen orientation).
 */
public class RotatablePopupMenu extends PopupMenu {
    /**
     * Starts as landscape. currentGravity is not set here, so it keeps the value PopupMenu gave it
     * until setOrientation is first called.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    public RotatablePopupMenu(Activity context) {
        super(context);
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // For example, portrait gives BOTTOM|RIGHT. Any value not listed, plain landscape
        // included, falls to BOTTOM|LEFT.
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                currentGravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                currentGravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                currentGravity = Gravity.TOP | Gravity.LEFT;
                break;
            default:
                currentGravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
        }
    }
}
