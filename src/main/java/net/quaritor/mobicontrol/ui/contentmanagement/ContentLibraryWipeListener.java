/*
 * Listens for the agent wipe broadcast action and wipes the content storage when it arrives.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.content.ContentStorage;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

@Subscribe(@ActionFilter("net.quaritor.mobicontrol.agentWipe"))
public class ContentLibraryWipeListener implements MessageReceiver {
	private final ContentStorage storage;

	@Inject
	public ContentLibraryWipeListener(final ContentStorage storage) {
		this.storage = storage;
	}

	@Override
	public void receive(final Message2 message) throws MessageException {
		// The message contents are ignored, and any message matching the action filter triggers
		// the wipe.
		storage.wipe();
	}
}
