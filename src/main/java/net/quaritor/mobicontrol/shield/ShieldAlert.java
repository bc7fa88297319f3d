/*
 * Converts a shield alert into a NotifyMessage, given a logger.
 */
package net.quaritor.mobicontrol.shield;

import net.quaritor.message.NotifyMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public interface ShieldAlert {

    NotifyMessage toNotifyMsg(final LogDispatcher logger);

}
