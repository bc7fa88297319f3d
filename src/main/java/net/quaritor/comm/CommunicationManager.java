/*
 * Coordinates the connection lifecycle on top of a shared StateMachine. connect and disconnect
 * turn the current state and the AgentManager's enrollment and connection checks into StateEvents.
 * The resulting CONNECTION_STATE_CHANGED messages return through onConnectionStateChanged. On
 * CONNECTED or ENROLLING, the snapshot session's enabled flag is set and committed, and a
 * device-info message from ScheduledMessageFactory is queued on the MessageChannel. CONNECTED,
 * DISCONNECTING and DISCONNECTED are also relayed to the registered ConnectionListeners. A
 * SEND_DEVICE_INFO message triggers the same send, but only while CONNECTED.
 */
package net.quaritor.comm;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import net.quaritor.message.ScheduledCommMessage;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.statemachine.ConnectionState;
import net.quaritor.statemachine.StateEvent;
import net.quaritor.statemachine.StateMachine;
import net.quaritor.comm.factory.ScheduledMessageFactory;
import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.snapshot.SnapshotSession;

import org.jetbrains.annotations.NotNull;

/**
 * Drives the connection state machine, sends device info on connection
 * and notifies registered listeners about connection state changes.
 */
@AutoRegister
public class CommunicationManager {
  /**
   * Volatile so that a value written by setPaused on one thread is seen by the next connect call
   * on another thread. It gates only connect, not disconnect or message handling.
   */
  private volatile boolean paused = false;

  private final StateMachine stateHolder;
  private final AgentManager connectionPolicy;
  private final ScheduledMessageFactory deviceInfoProvider;
  private final MessageChannel messageSender;
  private final SnapshotSession connectionSettings;
  private final LogDispatcher logger;

  /**
   * Listeners are called in the order they were added. Duplicates are allowed, so a listener added
   * twice is called twice, and one removeListener call drops only its first occurrence.
   */
  private final List<ConnectionListener> listeners;

  @Inject
  public CommunicationManager(
      @NotNull final StateMachine stateHolder,
      @NotNull final AgentManager connectionPolicy,
      @NotNull final MessageChannel messageSender,
      @NotNull final ScheduledMessageFactory deviceInfoProvider,
      @NotNull final SnapshotSession connectionSettings,
      @NotNull final LogDispatcher logger) {
    this.stateHolder = stateHolder;
    this.connectionPolicy = connectionPolicy;
    this.deviceInfoProvider = deviceInfoProvider;
    this.messageSender = messageSender;
    this.connectionSettings = connectionSettings;
    this.logger = logger;
    listeners = new LinkedList<>();
  }

  /**
   * DISCONNECTED, DISCONNECTING, ENROLLED and any other state count as inactive. So connect can
   * fire an event while DISCONNECTING, and disconnect does nothing there.
   */
  private static boolean isConnectionActive(final ConnectionState state) {
    return state == ConnectionState.CONNECTED ||
        state == ConnectionState.CONNECTING ||
        state == ConnectionState.ENROLLING ||
        state == ConnectionState.CONNECTING_TO_ENROLLMENT_SERVER;
  }

  /**
   * Each of these predicates needs both the state-change destination and an action equal to the
   * enum constant's name, for example the action "ENROLLING" from
   * ConnectionState.ENROLLING.name().
   */
  private static boolean isEnrollingMessage(final Message2 message) {
    return message.isDestination("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED") && message.isAction(ConnectionState.ENROLLING.name());
  }

  private static boolean isConnectedMessage(final Message2 message) {
    return message.isDestination("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED") && message.isAction(ConnectionState.CONNECTED.name());
  }

  private static boolean isDisconnectingMessage(final Message2 message) {
    return message.isDestination("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED") &&
        message.isAction(ConnectionState.DISCONNECTING.name());
  }

  private static boolean isDisconnectedMessage(final Message2 message) {
    return message.isDestination("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED") &&
        message.isAction(ConnectionState.DISCONNECTED.name());
  }


  /**
   * Starts connecting or enrolling, unless a connection is already active or connecting is paused.
   */
  public void connect() {
    logger.debugf("[CommunicationManager][connect] - begin - current state: %s", stateHolder.getState());

    if (!isConnectionActive(stateHolder.getState()) && !paused) {
      // Enrollment takes precedence: when both checks are true, only CONNECT_TO_ENROLLMENT is
      // sent. When neither is true, connect does nothing.
      if (connectionPolicy.isEnrollmentRequired()) {
        stateHolder.handleEvent(StateEvent.CONNECT_TO_ENROLLMENT);
      } else if (connectionPolicy.isConnectionRequired()) {
        stateHolder.handleEvent(StateEvent.CONNECT);
      }
    }
  }

  public void setPaused(final boolean paused) {
    this.paused = paused;
  }

  /**
   * Disconnects if a connection is active.
   */
  public void disconnect() {
    // For example, a call made in DISCONNECTING or DISCONNECTED sends no DISCONNECT event.
    if (isConnectionActive(stateHolder.getState())) {
      stateHolder.handleEvent(StateEvent.DISCONNECT);
    }
  }

  public void addListener(final ConnectionListener listener) {
    listeners.add(listener);
  }

  public void removeListener(final ConnectionListener listener) {
    listeners.remove(listener);
  }


  /**
   * Sends device info if currently connected
   *
   * @throws net.quaritor.mobicontrol.policyhelpers.MessageException throws an exception when message sending fails
   */
  @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.SEND_DEVICE_INFO"))
  public void onSendDeviceInfoMessage(final Message2 message) throws MessageException {
    logger.debug("[CommunicationManager][sendDeviceInfo] - begin");

    final ConnectionState state = stateHolder.getState();
    // Any other state, including ENROLLING, skips the send. Here the enabled flag is written as
    // false, unlike the true passed on a state change.
    if (ConnectionState.CONNECTED == state) {
      logger.debug("[CommunicationManager][sendDeviceInfo] - CONNECTED - sending device info");
      sendDeviceInfo(false);
    }
    logger.debug("[CommunicationManager][sendDeviceInfo] - end");
  }

  /**
   * Sends device info when connected or enrolling and notifies listeners about connection state changes
   *
   * @throws net.quaritor.mobicontrol.policyhelpers.MessageException throws an exception when message sending fails
   */
  @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED"))
  public void onConnectionStateChanged(final Message2 message) throws MessageException {
    logger.debugf("[CommunicationManager][connectionStateChanged] - begin - message: %s", message);

    // These branches are exclusive. Other actions, such as CONNECTING, only reach the log.
    // ENROLLING sends device info but calls no listener.
    if (isConnectedMessage(message)) {
      notifyConnected();
    } else if (isEnrollingMessage(message)) {
      sendDeviceInfo(true);
    } else if (isDisconnectingMessage(message)) {
      notifyDisconnecting();
    } else if (isDisconnectedMessage(message)) {
      notifyDisconnected();
    }

    logger.debug("[CommunicationManager][connectionStateChanged] - end");
  }


  /**
   * DISCONNECTING still reports false; only the final DISCONNECTED state counts.
   */
  public boolean isDisconnected() {
    return stateHolder.getState() == ConnectionState.DISCONNECTED;
  }

  private void notifyDisconnected() {
    for (final ConnectionListener listener : listeners) {
      listener.onDisconnected();
    }
  }

  private void notifyDisconnecting() {
    for (final ConnectionListener listener : listeners) {
      listener.onDisconnecting();
    }
  }

  private void notifyConnected() throws MessageException {
    // Device info goes out before the listeners run. If sending throws, the MessageException
    // propagates and no listener receives onConnected.
    sendDeviceInfo(true);
    for (final ConnectionListener listener : listeners) {
      listener.onConnected();
    }
  }

  /**
   * The flag is committed before the message is built, so a failure in the factory or the queue
   * leaves the new flag committed. Any exception, checked or unchecked, is logged and rethrown
   * wrapped in a MessageException.
   */
  private void sendDeviceInfo(final boolean enabled) throws MessageException {
    try {
      connectionSettings.setEnabled(enabled);
      connectionSettings.commit();
      final ScheduledCommMessage message = deviceInfoProvider.newScheduledMessage(logger);
      messageSender.enqueueMessage(message);
    } catch (final Exception e) {
      logger.errorWithCause("[CommunicationManager][receive] Failed to send device info", e);
      throw new MessageException(e);
    }
  }
}
