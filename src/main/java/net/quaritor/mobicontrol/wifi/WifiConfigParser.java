/*
 * Two-step contract. configure starts the configuration and returns the receiver listening for its
 * result. The caller must hand that same receiver to unregister once done.
 */
package net.quaritor.mobicontrol.wifi;

import android.content.BroadcastReceiver;

import java.io.IOException;

import net.quaritor.mobicontrol.appcontrol.exception.ApplicationNotFoundException;

/**
 * Hands an 802.1x Wi-Fi configuration to the device's configuration program; its result arrives
 * on the bus as {@code net.quaritor.mobicontrol.BroadcastReceiver.WIFI_802_ACTION}.
 */
public interface WifiConfigParser {

    /**
     * @param settings the configuration XML
     * @return the receiver waiting for the result, to be passed to {@link #unregister}
     * @throws ApplicationNotFoundException if the configuration program cannot be installed
     */
    BroadcastReceiver configure(String settings) throws IOException, ApplicationNotFoundException;

    void unregister(BroadcastReceiver receiver);
}
