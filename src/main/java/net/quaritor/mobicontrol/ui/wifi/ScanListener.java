/*
 * Broadcast receiver that ignores the intent's contents and always reloads the owning activity's
 * network adapter, so every action it is registered for causes a full refresh.
 */
package net.quaritor.mobicontrol.ui.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the access point list on every Wi-Fi scan, state or network change.
 */
class ScanListener extends BroadcastReceiver {

    private final ApListActivity activity;

    ScanListener(ApListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.adapter.reloadNetworks();
    }
}
