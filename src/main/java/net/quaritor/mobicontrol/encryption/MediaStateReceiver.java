package net.quaritor.mobicontrol.encryption;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.BroadcastReceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.IntentActions;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

/**
 * Hands the system's storage media broadcasts to the message bus as
 * {@link IntentActions#MEDIA_MOUNTED}, {@link IntentActions#MEDIA_UNMOUNTED} and
 * {@link IntentActions#MEDIA_SCAN_COMPLETED}, with the broadcast under "broadcast_message", which
 * is where {@link MediaMountListener} reads it.
 */
public class MediaStateReceiver extends BroadcastReceiverWrapper {
    private static final Map<String, String> DESTINATIONS = ImmutableMap.of(
            Intent.ACTION_MEDIA_MOUNTED, IntentActions.MEDIA_MOUNTED,
            Intent.ACTION_MEDIA_UNMOUNTED, IntentActions.MEDIA_UNMOUNTED,
            Intent.ACTION_MEDIA_SCANNER_FINISHED, IntentActions.MEDIA_SCAN_COMPLETED);

    @Override
    public void onProcess(final Context context, final Intent intent) {
        final String destination = DESTINATIONS.get(intent.getAction());
        if (destination != null && BaseApplication.hasInjector()) {
            final Bundle extras = new Bundle();
            extras.putParcelable("broadcast_message", intent);
            BaseApplication.getInjector().getInstance(MessageBus.class)
                    .postMessage(Message2.create(destination, intent.getAction(), extras));
        }
    }
}
