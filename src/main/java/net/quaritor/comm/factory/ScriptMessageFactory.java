/*
 * Builds a new ScriptCommMessage on each call from the caller's logger and the name string and
 * SnapshotSession injected at construction, so every message from one factory carries the same
 * name and store.
 */
package net.quaritor.comm.factory;

import com.google.inject.Inject;

import net.quaritor.message.CommMessage;
import net.quaritor.message.ScriptCommMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.snapshot.SnapshotSession;

public class ScriptMessageFactory implements MessageFactory {

	private final String name;
	private final SnapshotSession store;
	
	@Inject
	public ScriptMessageFactory(
			String name,
			SnapshotSession store) {
		this.name = name;
		this.store = store;
	}
	
	@Override
	public CommMessage createMessage(LogDispatcher logger) {
		return new ScriptCommMessage(logger, this.name, this.store);
	}
}
