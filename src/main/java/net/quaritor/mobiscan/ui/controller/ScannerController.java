/*
 * Controller for the hardware scanner screen, using the SCANNER mode for sessions. Its methods map
 * screen lifecycle and user actions onto the HardwareInfoCache: attaching an activity resumes the
 * scanner, onStop pauses it, and the start, stop, reset and shutdown calls pass straight through.
 * startCameraActivity opens the camera screen with the current session id.
 */
package net.quaritor.mobiscan.ui.controller;

import android.app.Activity;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.hardware.HardwareInfoCache;
import net.quaritor.mobicontrol.hardware.scanner.ScanResultListener;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobiscan.api.MobiscanManager;
import net.quaritor.mobiscan.api.mode.ScanMode;
import net.quaritor.mobiscan.decode.DecodeHandler;
import net.quaritor.mobiscan.ui.camera.CameraActivity;

import org.jetbrains.annotations.NotNull;

public class ScannerController extends BaseController {

	@Inject
	public ScannerController(@NotNull MobiscanManager sessionManager, @NotNull HardwareInfoCache scannerDriver, @NotNull DecodeHandler
			resultStore,
							 @NotNull EventJournal eventBus, @NotNull LogDispatcher logger) {
		super(sessionManager, scannerDriver, resultStore, eventBus, logger);
	}

	@Override
	public void setActivity(Activity activity) {
		super.setActivity(activity);
		// Resumes the scanner on every attach; this undoes the pause done in onStop.
		scanner.resume();
		logger.debug("[ScannerActivityController][onCreate]");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pauses rather than stops the scanner, so a later setActivity or enableScanner call can
		// resume it.
		scanner.pause();
	}

	public void initScanner() {
		scanner.startScanner();
	}

	/**
	 * Stops scanning; disableScanner leaves it resumable instead.
	 */
	public void releaseScanner() {
		scanner.stopScanner();
	}

	public void enableScanner() {
		scanner.resume();
	}

	public void disableScanner() {
		getScanner().pause();
	}

	public void setScanResultListener(ScanResultListener listener) {
		// Scan results from the scanner go to this listener.
		scanner.setScannerListener(listener);
	}

	/**
	 * Ends a read in progress and prepares the next.
	 */
	public void resetScanning() {
		scanner.resetScanner();
	}

	public void destroy() {
		scanner.shutdownScanner();
	}

	public boolean isCameraAvailable() {
		return scanner.isCameraAvailable();
	}

	@Override
	protected ScanMode getMode() {
		return ScanMode.SCANNER;
	}

	public void startCameraActivity(Context context) {
		// Passes the session id but no orientation, and leaves this activity open.
		launchActivity(context, CameraActivity.class);
	}

}
