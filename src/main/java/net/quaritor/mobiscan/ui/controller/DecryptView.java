/*
 * Callbacks a kickoff screen implements, so the controller can ask for a password and report how
 * decryption ended.
 */
package net.quaritor.mobiscan.ui.controller;

import net.quaritor.mobicontrol.common.kickoff.ui.KickoffUiCallbacks;

public interface DecryptView extends KickoffUiCallbacks {
	void requestPassword();

	void decryptionDone();

	void decryptionFailed();

	void restartScanning();
}
