/*
 * Receives decryption outcomes for a KickoffController and forwards them to the controller's
 * attached view, cast to DecryptView. On success it notifies the view and then refreshes the
 * controller's adapter. On error it only notifies the view, and the start event does nothing.
 */
package net.quaritor.mobiscan.ui.controller;

import net.quaritor.mobiscan.api.listener.DecryptionListener;

class DecryptListener implements DecryptionListener {

	final KickoffController controller;

	DecryptListener(KickoffController controller) {
		this.controller = controller;
	}

	@Override
	public void onDecryptStart(String sessionId) {

	}

	@Override
	public void onDecryptSuccess(String sessionId) {
		controller.logger.debug("[KickoffActivityController.KickoffDecryptListener][onComplete] ");
		if (controller.getCallback().isPresent()) {
			((DecryptView) controller.getCallback().get()).decryptionDone();
		}
		// Runs even when no view is attached.
		controller.refreshAdapter();
	}

	@Override
	public void onDecryptError(String sessionId, Throwable throwable) {
		if (controller.getCallback().isPresent()) {
			((DecryptView) controller.getCallback().get()).decryptionFailed();
		}
	}
}
