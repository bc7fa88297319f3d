/*
 * Expands %hostname% to a cached host name, which is refreshed whenever one of the messages that
 * ReceiverMacro subscribes to arrives.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * {@code %hostname%}
 * </p>
 * <p>
 * Host name of the network
 * </p>
 */
public class HostnameItem extends ReceiverMacro {

    private final NetworkInfoProvider networkInfo;
    private String cached;

    @Inject
    public HostnameItem(@NotNull final NetworkInfoProvider networkInfo) {
        super("hostname");
        this.networkInfo = networkInfo;
        // The cache starts empty, so the macro expands to an empty string until the first message
        // has been received.
        this.cached = "";
    }

    @Override
    public String value() {
        return cached;
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // Every subscribed message triggers the same refresh whatever its content; value() never
        // queries the network itself.
        cached = networkInfo.getHostName();
    }
}
