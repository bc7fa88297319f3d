/*
 * Broadcast receiver for package install and add events. It injects its fields on each call, reads
 * the package name from the intent's data URI, and sends one of two bus messages carrying that
 * name under "package": PACKAGE_INSTALLED when the name starts with the discovery manager's agent
 * prefix, or BroadcastReceiver.PACKAGE_INSTALLED for any other package. Other actions are logged
 * and ignored.
 */
package net.quaritor.mobicontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.discovery.DiscoveryManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

public class PackageReceiver extends BroadcastReceiver {

    @Inject
    private MessageBus messageBus;

    @Inject
    private DiscoveryManager discoveryManager;

    @Inject
    private LogDispatcher logger;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The injected fields stay null until injectMembers runs, so it comes before the logger
        // and bus are used.
        BaseApplication.getInjector().injectMembers(this);
        String action = intent.getAction();
        logger.debugf("[PackageReceiver][onReceive] Got intent: %s", intent);
        if (action.equals(Intent.ACTION_PACKAGE_INSTALL) || action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // Package broadcasts carry a package: URI whose scheme-specific part is the name, so
            // "package:com.example.app" gives "com.example.app".
            String packageName = intent.getData().getSchemeSpecificPart();
            logger.debugf("[PackageReceiver][onReceive] Start checking: %s", packageName);
            if(isPackageAgent(packageName)) {
                logger.debugf("[PackageReceiver][onReceive] Agent installed: %s", packageName);
                sendAgentInstalledNotification(packageName);
            } else {
                logger.debugf("[PackageReceiver][onReceive] package installed: %s", packageName);
                sendPackageInstalledNotification(packageName);
            }
        }
    }

    /**
     * @param packageName name of package to be checked
     * @return true if the given package name starts with the agent package prefix
     */
    private boolean isPackageAgent(String packageName) {
        // A plain prefix test: with prefix "a.b", both "a.b.c" and "a.bc" count as agents.
        return packageName.startsWith(discoveryManager.getAgentPackagePrefix());
    }

    /**
     * Sends agent installed notification
     *
     * @param packageName name of package
     */
    private void sendAgentInstalledNotification(String packageName) {
        Bundle ex = new Bundle();
        ex.putString("package", packageName);
        // Same payload as the non-agent case below; only the action string differs, which lets
        // listeners tell agent installs apart.
        Message2 message = new Message2("net.quaritor.mobicontrol.PACKAGE_INSTALLED", "", ex);
        messageBus.sendMessage(message);
    }

    /**
     * Sends package installed notification
     *
     * @param packageName name of package
     */
    private void sendPackageInstalledNotification(String packageName) {
        Bundle ex = new Bundle();
        ex.putString("package", packageName);
        Message2 message = new Message2("net.quaritor.mobicontrol.BroadcastReceiver.PACKAGE_INSTALLED", "", ex);
        messageBus.sendMessage(message);
    }

}
