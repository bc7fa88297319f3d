/*
 * Kickoff controller for scan sessions. It tracks one session id and decides whether a password is
 * needed. It decrypts the session's config through the session manager and starts kickoff tasks
 * once a decoded config exists. Both steps are posted through the attached view's runOnUiThread,
 * so nothing runs while no view is attached. Decryption results come back through a
 * DecryptListener bound to this controller, and reset or cancelSession hands the id to openSession
 * and then clears it.
 */
package net.quaritor.mobiscan.ui.controller;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Map;

import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.appcontrol.command.CommandManager;
import net.quaritor.mobicontrol.notification.NotificationMessageManager;
import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobicontrol.common.kickoff.ui.KickoffActivityController;
import net.quaritor.mobicontrol.common.kickoff.ui.KickoffProcessListener;
import net.quaritor.mobicontrol.common.kickoff.ui.KickoffUiCallbacks;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.hardware.HardwareInfoCache;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobiscan.api.MobiscanManager;
import net.quaritor.mobiscan.api.mode.ScanMode;
import net.quaritor.mobiscan.service.AgentInstallFlow;

import org.jetbrains.annotations.NotNull;

@Singleton
@AutoRegister
public class KickoffController extends KickoffActivityController {

	final MobiscanManager sessionManager;
	/**
	 * Set by attachView and cleared by cancelSession; because the class is a Guice singleton, the
	 * id stays between attachView calls until it is cleared.
	 */
	String sessionId;
	/**
	 * Also passed to the superclass; DecryptListener reads this field directly for its debug
	 * output.
	 */
	final LogDispatcher logger;

	@Inject
	public KickoffController(
			@NotNull AgentInstallFlow agentInstallFlow
			, @NotNull NotificationMessageManager notificationMessageManager
			, @NotNull MobiscanManager sessionManager
			, @NotNull final Context context
			, @NotNull Map<KickoffType, Integer> kickoffNameMap
			, @NotNull CommandManager commandManager
			, @NotNull EventJournal eventBus
			, @NotNull HardwareInfoCache scanner
			, @NotNull LogDispatcher logger
	) {
		super(agentInstallFlow, notificationMessageManager, context, kickoffNameMap, commandManager, eventBus, scanner, logger);
		this.sessionManager = sessionManager;
		this.logger = logger;
	}


	public void cancelSession() {
		logger.debug("[MobiscanKickoffActivityController][cancelSession] cancel and clean session");
		this.sessionManager.openSession(sessionId);
		sessionId = null;
	}

	public void attachView(DecryptView view, String sessionId) {
		super.attachCallback(view);
		this.sessionId = sessionId;
		// A null or empty id from the caller is replaced with the manager's active session id.
		if (TextUtils.isEmpty(this.sessionId)) {
			this.sessionId = this.sessionManager.getActiveSessionId();
		}
	}

	@Override
	public void reset() {
		super.reset();
		// Runs after the superclass reset, so the session is cleared last.
		cancelSession();
	}

	public Optional<ScanMode> getCurrentMode() {
		return sessionManager.getSessionMode(sessionId);
	}

	public boolean isSessionActive() {
		return sessionManager.hasDecodedConfig(sessionId);
	}

	public void submitInput(String password) {
		decrypt(password);
	}

	public void checkDecryption() {
		this.logger.debug("[KickoffActivityController][decrypt]");
		// When a password is required, the view is asked for one, and submitInput later passes the
		// entered value to decrypt; otherwise decryption runs at once with an empty password.
		if (sessionManager.isPasswordRequired(sessionId)) {
			if (getCallback().isPresent()) {
				((DecryptView) getCallback().get()).requestPassword();
			} else {
				this.logger.debug("[KickoffActivityController][decrypt] No UI object");
			}
		} else {
			decrypt("");
		}
	}

	public boolean hasView() {
		// True when a callback is attached.
		return getCallback().isPresent();
	}

	private void decrypt(final String password) {
		// Without an attached view the request is dropped silently; with one, the decryption call
		// is posted to the UI thread.
		if (getCallback().isPresent()) {
			((KickoffUiCallbacks) getCallback().get()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A new DecryptListener is made for each attempt, and it reports the result
					// back to the view.
					sessionManager.decryptConfig(sessionId, password, new DecryptListener(KickoffController.this));
				}
			});
		}
	}

	@Override
	protected void startProcess() {
		if (getCallback().isPresent()) {
			((KickoffUiCallbacks) getCallback().get()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Tasks start only when the config is decoded and the processor is not already
					// running, so repeated calls do not start a second run.
					if (sessionManager.hasDecodedConfig(sessionId) && !getProcessor().isRunning()) {
						getProcessor().startTasksFor(sessionId, new KickoffProcessListener(KickoffController.this));
					}
				}
			});
		}
	}
}
