/*
 * Expands %mac% to a cached local MAC address, which is refreshed whenever a message subscribed by
 * ReceiverMacro arrives.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;

/**
 * <p>
 * {@code %mac%}
 * </p>
 * <p>
 * MAC address of the WiFi network card
 * </p>
 */
class MacItem extends ReceiverMacro {

    private final NetworkInfoProvider networkInfo;
    private String cached;

    @Inject
    MacItem(final NetworkInfoProvider networkInfo) {
        super("mac");
        this.networkInfo = networkInfo;
        // The cache starts empty, so %mac% expands to an empty string until the first message has
        // been received.
        this.cached = "";
    }

    @Override
    public String value() {
        return cached;
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // This refresh runs for every subscribed message and ignores its content; value() only
        // returns what is stored here.
        cached = networkInfo.getLocalMacAddress();
    }
}
