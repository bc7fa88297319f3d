package net.quaritor.mobicontrol.BroadcastReceiver;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.IntentActions;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

/**
 * Hands the system's broadcasts that the agent waits for to the message bus under its own names
 * (the storage media ones, boot, user present, Wi-Fi signal and state, a package to verify before
 * it is installed, a package removed), with the broadcast under "broadcast_message", which is where
 * {@link BaseBroadcastListener} reads it. A broadcast that comes before the injector is built is
 * handed on once it is. Connectivity changes are handed on by the network service while the agent
 * runs.
 */
public class SystemBroadcastReceiver extends BroadcastReceiverWrapper {
    private static final Map<String, String> DESTINATIONS = ImmutableMap.of(
            Intent.ACTION_MEDIA_MOUNTED, IntentActions.MEDIA_MOUNTED,
            Intent.ACTION_MEDIA_UNMOUNTED, IntentActions.MEDIA_UNMOUNTED,
            Intent.ACTION_MEDIA_SCANNER_FINISHED, IntentActions.MEDIA_SCAN_COMPLETED,
            Intent.ACTION_BOOT_COMPLETED, IntentActions.BOOT_COMPLETE,
            Intent.ACTION_USER_PRESENT, IntentActions.USER_PRESENT,
            WifiManager.RSSI_CHANGED_ACTION, IntentActions.NETWORK_RSSI_CHANGED,
            WifiManager.WIFI_STATE_CHANGED_ACTION, IntentActions.WIFI_STATE_CHANGED,
            Intent.ACTION_PACKAGE_NEEDS_VERIFICATION, IntentActions.PACKAGE_NEEDS_VERIFICATION,
            Intent.ACTION_PACKAGE_REMOVED, IntentActions.BROADCAST_PACKAGE_UNINSTALLED);

    @Override
    public void onProcess(final Context context, final Intent intent) {
        final String destination = DESTINATIONS.get(intent.getAction());
        if (destination != null) {
            final Bundle extras = new Bundle();
            extras.putParcelable("broadcast_message", intent);
            BaseApplication.getInjectorAsync(injector -> injector.getInstance(MessageBus.class)
                    .postMessage(Message2.create(destination, intent.getAction(), extras)));
        }
    }
}
