/*
 * Action strings for bus messages; switchTo sends CONNECTION_STATE_CHANGED_ACTION after each
 * change of state.
 */
package net.quaritor.statemachine;

/**
 * Broadcast action constants.
 */
public final class BroadcastActions {

    public static final String CONNECTION_STATE_CHANGED_ACTION = "net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED";

    public static final String SEND_DEVICE_INFO_ACTION = "net.quaritor.mobicontrol.SEND_DEVICE_INFO";
}
