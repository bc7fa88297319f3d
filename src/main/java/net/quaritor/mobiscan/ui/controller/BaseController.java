/*
 * Shared controller logic for scan screens. It resolves a session id from the launching activity's
 * intent or from the session manager, then passes that id to the injected collaborators for
 * barcode counts, mode and decode results. setActivity must be called before initSession or
 * startKickoff, because both dereference the stored activity. Subclasses supply the scan mode
 * through getMode, which decides the mode of any session this class creates and the mode recorded
 * before kickoff.
 */
package net.quaritor.mobiscan.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import java.util.List;

import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.hardware.HardwareInfoCache;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobiscan.api.MobiscanManager;
import net.quaritor.mobiscan.api.mode.ScanMode;
import net.quaritor.mobiscan.decode.DecodeHandler;
import net.quaritor.mobiscan.decode.DecodeStatus;
import net.quaritor.mobiscan.ui.MobiscanKickoffActivity;

import org.jetbrains.annotations.NotNull;

public abstract class BaseController {

	/**
	 * Cap on how many ids getIdsSummary prints before it appends "...".
	 */
	private static final int MAX_LIST_SIZE = 5;

	protected final LogDispatcher logger;
	/**
	 * Null until initSession resolves it, and set back to null by endSession; most methods pass it
	 * straight to the session manager.
	 */
	protected String sessionId;
	/**
	 * Defaults to sensor-driven orientation; startKickoff forwards it to the kickoff screen and
	 * applies it to the current activity.
	 */
	protected int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

	private final MobiscanManager sessionManager;
	private final DecodeHandler resultStore;
	protected final HardwareInfoCache scanner;
	private final EventJournal eventBus;
	/**
	 * Set only by setActivity; initSession and startKickoff throw NullPointerException if it is
	 * still null.
	 */
	private Activity activity;

	public BaseController(@NotNull MobiscanManager sessionManager, @NotNull HardwareInfoCache scannerDriver, @NotNull DecodeHandler resultStore, @NotNull EventJournal eventBus, @NotNull LogDispatcher logger) {
		this.sessionManager = sessionManager;
		this.scanner = scannerDriver;
		this.resultStore = resultStore;
		this.eventBus = eventBus;
		this.logger = logger;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void initSession() {
		// The id passed by the launching screen is kept only when it is non-empty and the manager
		// has a raw config for it.
		sessionId = activity.getIntent().getStringExtra("session_id");
		if (TextUtils.isEmpty(sessionId) || !sessionManager.hasRawConfig(sessionId)) {
			// Otherwise fall back to the manager's active session, and only when that is also
			// empty create a new session for this controller's mode.
			sessionId = sessionManager.getActiveSessionId();
			if (TextUtils.isEmpty(sessionId)) { // no active session
				createSession();
			}
		}
	}

	public void endSession() {
		// The current id is handed to openSession before it is cleared, so later calls pass null
		// until a new id is set.
		sessionManager.openSession(sessionId);
		sessionId = null;
	}

	public void restartSession() {
		// The old id must be passed on before createSession overwrites sessionId.
		endSession();
		createSession();
	}

	/**
	 * Does nothing here; ScannerController overrides it to pause the scanner.
	 */
	public void onStop() {}

	public boolean isHardwareReady() {
		return scanner.isReady();
	}

	public boolean isHardwareEnabled() {
		return scanner.isScannerAvailable();
	}

	public DecodeStatus getResult(String result) {
		return resultStore.handleDecode(sessionId, result);
	}

	public boolean isSessionActive() {
		return sessionManager.isRawConfigComplete(sessionId);
	}
	
	/**
	 * Comma-separated list of at most MAX_LIST_SIZE ids, followed by "..." when there are more.
	 */
	public String getIdsSummary() {
		StringBuilder sb = new StringBuilder();

		List<Integer> idList = loadIds(sessionId);
		final int size = idList.size();
		// Example: ids [4,7,9,12,15,20] give size 6 and sublistSize 5, so the loop writes
		// "4,7,9,12,", the tail adds "15" and the size check adds "...", yielding
		// "4,7,9,12,15...".
		int sublistSize = size;

		if (size > MAX_LIST_SIZE) {
			sublistSize = MAX_LIST_SIZE;
		}

		// Writes every kept id except the last, each followed by a comma, so the result never ends
		// with a comma.
		for (int i = 0; i < sublistSize - 1; i++) {
			sb.append(idList.get(i));
			sb.append(',');
		}

		// An empty list leaves sublistSize at 0, so nothing is appended and the method returns an
		// empty string.
		if (sublistSize > 0) {
			sb.append(idList.get(sublistSize - 1));
		}

		if (size > 0 && size > MAX_LIST_SIZE) {
			sb.append("...");
		}

		return sb.toString();
	}

	public Integer getStatus() {
		List<Integer> idList = loadIds(sessionId);
		// Returns the first pending id, or -1 when the manager reports no ids.
		return idList.isEmpty() ? -1 : idList.get(0);
	}

	public int getTotal() {
		return sessionManager.getBarcodeCount(sessionId);
	}

	/**
	 * The barcodes read so far: the total less the pending ids.
	 */
	public int getProgress() {
		// Makes two separate manager queries; for example, a total of 10 with 3 listed ids gives
		// 7.
		return getTotal() - loadIds(sessionId).size();
	}

	public boolean isSessionValid() {
		return sessionManager.hasRawConfig(sessionId);
	}

	public void setMode(ScanMode mode) {
		sessionManager.setSessionMode(sessionId, mode);
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getOrientation() {
		return orientation;
	}

	/**
	 * Launches the kickoff screen for the current session and finishes the attached activity.
	 * 
	 * @param context
	 *            context
	 */
	public void startKickoff(Context context) {
		// Records this controller's mode on the session, then hands the session id and orientation
		// to the kickoff screen through intent extras.
		sessionManager.setSessionMode(sessionId, getMode());
		Intent intent = new Intent(context, MobiscanKickoffActivity.class);
		intent.putExtra("return_asap", true);
		intent.putExtra("session_id", sessionId);
		intent.putExtra("DEVICE_ORIENTATION", orientation);
		context.startActivity(intent);
		// The orientation is applied to the current activity just before that activity is
		// finished.
		activity.setRequestedOrientation(orientation);
		activity.finish();
	}

	/**
	 * Unlike startKickoff, passes no orientation and leaves the current activity running.
	 */
	protected void launchActivity(Context context, Class<?> activityClass) {
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("return_asap", true);
		intent.putExtra("session_id", sessionId);
		context.startActivity(intent);
	}

	private void createSession() {
		// Replaces sessionId with whatever id the manager returns for getMode().
		sessionId = sessionManager.getSessionIdForMode(getMode());
	}

	private List<Integer> loadIds(String sessionId) {
		return sessionManager.getBarcodeIndexes(sessionId);
	}

	/**
	 * Decides the mode used by createSession and recorded by startKickoff.
	 */
	protected abstract ScanMode getMode();

	public HardwareInfoCache getScanner() {
		return scanner;
	}

	public MobiscanManager getSessionManager() {
		return sessionManager;
	}

	public DecodeHandler getResultStore() {
		return resultStore;
	}

	public EventJournal getEventBus() {
		return eventBus;
	}

	public LogDispatcher getLogger() {
		return logger;
	}
}
