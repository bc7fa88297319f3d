/*
 * Contract for messages the device sends to the server: they are parcelable, they wrap themselves
 * in a bus message under MESSAGE_KEY, and they convert to a NotifyMessage for a given device id.
 */
package net.quaritor.mobicontrol.ds.message;

import android.os.Parcelable;

import net.quaritor.message.NotifyMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;

import org.jetbrains.annotations.NotNull;

public interface ServerMessage extends Parcelable {
    String MESSAGE_KEY = "message";

    @NotNull
    Message2 toBusMessage();

    @NotNull
    NotifyMessage toNotifyMessage(final LogDispatcher logger, @NotNull final String deviceId);
}
