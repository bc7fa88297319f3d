/*
 * Expands %ssid% to a cached WiFi SSID, which is refreshed whenever a message subscribed by
 * ReceiverMacro arrives.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;

/**
 * <p>
 * {@code %ssid%}
 * </p>
 * <p>
 * SSID of the active wifi connection
 * </p>
 */
public class SsidItem extends ReceiverMacro {

    private final NetworkInfoProvider networkInfo;
    private String cached;

    @Inject
    public SsidItem(final NetworkInfoProvider networkInfo) {
        super("ssid");
        this.networkInfo = networkInfo;
        // The cache starts empty, so %ssid% expands to an empty string until the first message has
        // been received.
        cached = "";
    }

    @Override
    public String value() {
        return cached;
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // This refresh runs for every subscribed message and ignores its content; value() only
        // returns what is stored here.
        this.cached = networkInfo.getWifiSsid();
    }
}
