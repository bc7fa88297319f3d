/*
 * Lists the connection states shown to screens and policies; only DISCONNECT and NO_NETWORK count
 * as disconnected, while CONNECTING and ENROLLING do not.
 */
package net.quaritor.comm;

/**
 * The connection to the server as screens and policies show it.
 */
public enum ConnectionStatus {
    CONNECTING,
    ENROLLING,
    CONNECTED,
    DISCONNECT,
    NO_NETWORK;

    /**
     * True when no connection is up or under way (device details offers to connect then).
     */
    public boolean isDisconnected() {
        return this == DISCONNECT || this == NO_NETWORK;
    }
}
