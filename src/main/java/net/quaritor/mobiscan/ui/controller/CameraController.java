/*
 * Controller for the camera scanning screen. It reuses BaseController's session logic with the
 * CAMERA mode, so any session it creates or kicks off carries that mode. Attaching an activity
 * also stops the hardware scanner, and openScanner opens the scanner screen with the current
 * session id.
 */
package net.quaritor.mobiscan.ui.controller;

import android.app.Activity;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.hardware.HardwareInfoCache;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobiscan.api.MobiscanManager;
import net.quaritor.mobiscan.api.mode.ScanMode;
import net.quaritor.mobiscan.decode.DecodeHandler;
import net.quaritor.mobiscan.ui.scanner.ScannerActivity;

import org.jetbrains.annotations.NotNull;

public class CameraController extends BaseController {

	@Inject
	public CameraController(@NotNull MobiscanManager sessionManager, @NotNull HardwareInfoCache scannerDriver, @NotNull DecodeHandler
			resultStore, @NotNull EventJournal eventBus, @NotNull LogDispatcher logger) {
		super(sessionManager, scannerDriver, resultStore, eventBus, logger);
	}

	@Override
	public void setActivity(Activity activity) {
		super.setActivity(activity);
		// Runs after the base class stores the activity, stopping the hardware scanner every time
		// an activity is attached.
		getScanner().stopScanner();
	}

	@Override
	protected ScanMode getMode() {
		return ScanMode.CAMERA;
	}

	public void openScanner(Context context) {
		launchActivity(context, ScannerActivity.class);
	}
}
