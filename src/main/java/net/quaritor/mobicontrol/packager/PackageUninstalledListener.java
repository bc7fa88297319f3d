/*
 * Listens for Android package-removed broadcasts and reposts each one on the MessageBus as a
 * PACKAGE_UNINSTALLED message that carries the removed package name, so subscribers of the bus
 * receive it.
 */
package net.quaritor.mobicontrol.packager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BroadcastReceiver.BaseBroadcastListener;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

/**
 * The type Package uninstalled listener.
 */
@Subscribe(value = @ActionFilter(value = "Messages.Destinations.BROADCAST_PACKAGE_UNINSTALLED"))
public class PackageUninstalledListener extends BaseBroadcastListener {
    private final MessageBus eventBus;
    private final LogDispatcher logger;

    @Inject
    public PackageUninstalledListener(Context context, MessageBus eventBus, LogDispatcher logger) {
        super(context);
        this.eventBus = eventBus;
        this.logger = logger;
    }

    @Override
    protected void onProcess(Context context, Intent intent) {
        logger.debugf("[PackageUninstalledListener][onProcess] Got intent: %s", intent);

        // Intents without a data URI are ignored; for "package:com.example.app" the
        // scheme-specific part is "com.example.app".
        if (intent.getData() != null) {
            String packageName = intent.getData().getSchemeSpecificPart();
            // Only ACTION_PACKAGE_REMOVED is forwarded; any other action reaching this listener is
            // dropped after logging.
            if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                sendUninstalledBroadcast(packageName);
            }
        }
    }

    private void sendUninstalledBroadcast(String packageToUninstall) {
        Bundle dataUninstalled = new Bundle();
        // Receivers read the removed package name from the "package" key of this bundle.
        dataUninstalled.putString("package", packageToUninstall);

        // The message is posted with an empty second argument, so only the action and the bundle
        // carry data.
        Message2 msgPkgUninstalled = new Message2("net.quaritor.mobicontrol.PACKAGE_UNINSTALLED", "", dataUninstalled);
        eventBus.postMessage(msgPkgUninstalled);
    }
}
