/*
 * Expands %ip% to a cached network address, which is refreshed whenever a message subscribed by
 * ReceiverMacro arrives.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;

/**
 * <p>
 * {@code %ip%}
 * </p>
 * <p>
 * The IP address of the current network
 * </p>
 */

public class IpItem extends ReceiverMacro {

    private final NetworkInfoProvider networkInfo;
    private String cached;

    @Inject
    public IpItem(final NetworkInfoProvider networkInfo) {
        super("ip");
        this.networkInfo = networkInfo;
        // The cache starts empty, so %ip% expands to an empty string until the first message has
        // been received.
        this.cached= "";
    }

    @Override
    public String value() {
        return cached;
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // This refresh runs for every subscribed message and ignores its content; value() only
        // returns what is stored here.
        this.cached = networkInfo.getHostAddress(0);
    }
}
