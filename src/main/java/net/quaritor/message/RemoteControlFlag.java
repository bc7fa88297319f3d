/*
 * Holds the bit value each remote control flag has in a request's flag field, tested by
 * ProviderCommMessage.hasFlag.
 */
package net.quaritor.message;

/**
 * Flags of a remote control request.
 */
public enum RemoteControlFlag {
    /**
     * Ends a running session and starts the requested one.
     */
    RCF_FORCE_RC(0x01);

    private final int value;

    RemoteControlFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
