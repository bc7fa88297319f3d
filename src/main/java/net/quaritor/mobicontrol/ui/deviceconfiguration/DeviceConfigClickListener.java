/*
 * Turns the view click into a no-argument onClick, so subclasses never handle the view.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import android.view.View;

/**
 * What a tap on a device details row does.
 */
abstract class DeviceConfigClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        onClick();
    }

    abstract void onClick();
}
