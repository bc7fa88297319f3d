/*
 * Expands %rssi% to a cached WiFi signal strength, which is refreshed whenever a message
 * subscribed by ReceiverMacro arrives.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;

/**
 * <p>
 * {@code %rssi%}
 * </p>
 * <p>
 * RSSI Signal strength value on WiFi
 * </p>
 */
class RssiItem extends ReceiverMacro {

    private final NetworkInfoProvider networkInfo;
    private String cached;

    @Inject
    public RssiItem(final NetworkInfoProvider networkInfo) {
        super("rssi");
        this.networkInfo = networkInfo;
        // The cache starts as an empty string rather than a number, so %rssi% is removed until the
        // first message has been received.
        this.cached = "";
    }

    @Override
    public String value() {
        return cached;
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // The reading is stored as text when the message arrives; later replacements reuse it
        // until the next subscribed message.
        this.cached = String.valueOf(networkInfo.getWifiRssi());
    }
}
