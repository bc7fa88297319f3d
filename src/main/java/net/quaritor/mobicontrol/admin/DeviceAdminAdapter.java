/*
 * Holds no state. Every broadcast looks up the BroadcastReceiver bound with Admin and calls its
 * onReceive with the same arguments.
 */
package net.quaritor.mobicontrol.admin;

import android.app.admin.DeviceAdminReceiver;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Key;

import net.quaritor.mobicontrol.BaseApplication;

/**
 * The agent's device admin receiver, as the manifest declares it (with {@code res/xml/device_admin}).
 * The system creates it; it hands each broadcast to the receiver the injector binds as the
 * {@link Admin} receiver.
 */
public class DeviceAdminAdapter extends DeviceAdminReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // getInjector waits for the injector, so a callback that arrives while it is still being
        // built blocks until then.
        BaseApplication.getInjector().getInstance(Key.get(BroadcastReceiver.class, Admin.class)).onReceive(context, intent);
    }
}
