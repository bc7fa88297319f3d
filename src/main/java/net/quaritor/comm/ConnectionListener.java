/*
 * Callbacks CommunicationManager fires on CONNECTED, DISCONNECTING and DISCONNECTED state changes.
 */
package net.quaritor.comm;

public interface ConnectionListener {

  void onConnected();

  void onDisconnected();

  void onDisconnecting();
}
