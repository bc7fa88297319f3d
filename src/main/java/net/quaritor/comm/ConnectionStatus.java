package net.quaritor.comm;

/**
 * The connection to the server as screens and policies show it.
 */
public enum ConnectionStatus {
    CONNECTING,
    ENROLLING,
    CONNECTED,
    DISCONNECT
}
