/*
 * Runs the camera-based barcode scanning screen. It opens the camera on a preview surface, passes
 * each decoded text to the injected CameraController, and shows progress and a cancel-session
 * dialog in one of four layouts: landscape or portrait, each upright or upside down. Accelerometer
 * samples drive the layout choice: onSensorChanged picks an orientation, records it on the
 * controller, and switches which status texts, footers, dialogs and popup menu orientation are in
 * use. Camera start-up depends on both onResume and the surface callbacks, with hasSurface and
 * isSurfaceDestroyed deciding which of them calls initializeCamera, and doOnPause tears down the
 * handler, camera driver and sensor again. Most view fields come in four copies, one per layout,
 * and progress updates are copied to each set.
 */
package net.quaritor.mobiscan.ui.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.zxing.Result;

import java.io.IOException;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.DeviceInfo;
import net.quaritor.mobiscan.api.mode.ScanMode;
import net.quaritor.mobiscan.decode.DecodeStatus;
import net.quaritor.mobiscan.ui.BaseSCActivity;
import net.quaritor.mobiscan.ui.BoolResources;
import net.quaritor.mobiscan.ui.Ids;
import net.quaritor.mobiscan.ui.Layouts;
import net.quaritor.mobiscan.ui.UiResourceIds;
import net.quaritor.mobiscan.ui.controller.BaseController;
import net.quaritor.mobiscan.ui.controller.CameraController;
import net.quaritor.mobiscan.ui.menu.RotatablePopupMenu;

/**
 * Activity that scans barcodes with the camera.
 */
public final class CameraActivity extends BaseSCActivity implements SensorEventListener, SurfaceHolder.Callback {
	/**
	 * Accelerometer threshold in m/s², applied to the remapped x and y readings. With gravity near
	 * 9.81, a reading of 6.5 means that axis is tilted about 41.5 degrees (6.5 / 9.81 ≈ sin
	 * 41.5°), so small tilts leave the layout unchanged.
	 */
	private static final double SENSOR_INCLINATION = 6.5;

	/**
	 * Indices into SensorEvent.values. onSensorChanged reads values[AXIS_Y] into its local x and
	 * values[AXIS_X] into its local y, then remaps them by display rotation.
	 */
	public static final int AXIS_X = 1;
	public static final int AXIS_Y = 0;

	/**
	 * Records where a scan request came from. doOnResume resets it to NONE on each resume, and
	 * onKeyDown uses it to decide how the back key is handled.
	 */
	enum Source {
		NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
	}

	/**
	 * Coarse layout state. It stays UNKNOWN only until onCreate forces landscape and then
	 * portrait, and together with isUpright it selects one of the four layouts and dialogs.
	 */
	enum Orientation {
		UNKNOWN, PORTRAIT, LANDSCAPE
	}

	/**
	 * One cancel-session dialog per layout, plus cancelSessionDialog for upright landscape. Each
	 * is built only when createDialog selects that layout, and onOrientationChanged checks all of
	 * them so that a showing one is rebuilt for the new layout.
	 */
	Dialog cancelSessionDialogVertical;
	Dialog cancelSessionDialogVerticalUpsideDown;
	Dialog cancelSessionDialogUpsideDown;
	@Inject
	private CameraController controller;
	@Inject
	private LogDispatcher logger;
	private Orientation orientation = Orientation.UNKNOWN;

	private SensorManager sensorManager;
	private Sensor accelerometer;
	/**
	 * Display rotation (a Surface.ROTATION_* value, 0 to 3) read once in onCreate. It sets the
	 * initial controller orientation and decides how onSensorChanged maps the accelerometer axes.
	 */
	private int currentOrientation;

	private RotatableEnrollmentUrlValidationProgressDialog progressDialog;

	/**
	 * Drives the decode loop. It is null until initializeCamera opens the camera, and doOnPause
	 * sets it back to null so the next initializeCamera builds a fresh one.
	 */
	private CaptureActivityHandler handler;

	private ViewfinderView viewfinderView;
	private Result lastResult;
	/**
	 * True while a usable preview surface exists. onResume uses it to choose between opening the
	 * camera at once and waiting for surfaceCreated.
	 */
	private boolean hasSurface;

	private Source source;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;

	@Inject
	private EventJournal eventJournal;
	private Dialog cancelSessionDialog;
	private View footerHorizontal;
	private View footerHorizontalUpsideDown;
	private View footerVertical;
	private View footerVerticalUpsideDown;

	/**
	 * True when the current layout is upright and false when it is rotated 180 degrees.
	 * onSensorChanged changes it only together with a call to changeOrientationToPortrait or
	 * changeOrientationToLandscape.
	 */
	private boolean isUpright = true;

	private View scanningViewUpsideDown;
	private View scanningViewVertical;
	private View scanningViewVerticalUpsideDown;

	private View beforeScanViewUpsideDown;
	private View beforeScanViewVertical;
	private View beforeScanViewVerticalUpsideDown;

	private ImageView btnScanner;
	private ImageView btnScannerVertical;

	private ToggleButton btnSwitch;
	private ToggleButton btnSwitchVertical;

	private ProgressBar progressBarUpsideDown;
	private TextView nextBarcodeUpsideDown;
	private TextView pendingBarcodesUpsideDown;
	private TextView overallScanningStatusUpsideDown;

	private ProgressBar progressBarVertical;
	private TextView nextBarcodeVertical;
	private TextView pendingBarcodesVertical;
	private TextView overallScanningStatusVertical;

	private ProgressBar progressBarVerticalUpsideDown;
	private TextView nextBarcodeVerticalUpsideDown;
	private TextView pendingBarcodesVerticalUpsideDown;
	private TextView overallScanningStatusVerticalUpsideDown;

	private View switchButtonsViewUpsideDown;
	private View switchButtonsViewVertical;
	private View switchButtonsViewVerticalUpsideDown;
	/**
	 * Set by surfaceDestroyed and cleared in onResume. While it is set, surfaceCreated ignores new
	 * surfaces, so the camera is not opened between a destroy and the next resume.
	 */
	private boolean isSurfaceDestroyed;
	private RotatablePopupMenu popupMenu;

	/**
	 * Order matters in this method. Members must be injected before logger or controller is used,
	 * and progressDialog must exist before setControllerCurrentOrientation calls setNewOrientation
	 * on it. popupMenu is created last, so the popup update inside setControllerCurrentOrientation
	 * sees null and does nothing.
	 */
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		BaseApplication.getInjector().injectMembers(this);

		logger.debug("[CameraActivity][onCreate]");

		enrollmentValidator.initialize(this, this);

		// getOrientation returns the display's rotation (0 to 3), which
		// setControllerCurrentOrientation then maps to a screen orientation constant.
		final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		final Display display = windowManager.getDefaultDisplay();
		currentOrientation = display.getOrientation();
		progressDialog = new RotatableEnrollmentUrlValidationProgressDialog(this);

		controller.setActivity(this);
		setControllerCurrentOrientation();

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(Layouts.mobiscan_capture);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The constructed instance is not kept; the rest of this class reaches the camera only
		// through CameraManager.get().
		new CameraManager(getApplicationContext(), logger);

		initControls();

		// Starts with no decode handler and no surface. initializeCamera creates the handler once
		// onResume or surfaceCreated supplies a surface.
		handler = null;
		lastResult = null;
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		eventLogMenuHelper.initPopupMenu(this, logger);

		// Landscape is applied first and portrait second, so the activity starts in portrait
		// upright until the first accelerometer reading crosses the threshold.
		changeOrientationToLandscape(true);
		changeOrientationToPortrait(true);

		popupMenu = new RotatablePopupMenu(this);
	}

	/**
	 * For NATIVE_APP_INTENT requests, the back key finishes the activity. For NONE or ZXING_LINK
	 * it is consumed only when lastResult is set; the viewfinder is then shown again and the
	 * handler gets the same message handleDecode sends after a result. Focus and camera keys are
	 * consumed so the platform does not act on them, and every other key goes to the base class.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (source == Source.NATIVE_APP_INTENT) {
				finish();
				return true;
			} else if ((source == Source.NONE || source == Source.ZXING_LINK) && lastResult != null) {
				resetStatusView();
				if (handler != null) {
					handler.sendEmptyMessage(5);
				}
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the camera only for the first surface after a resume. hasSurface blocks a second open,
	 * and isSurfaceDestroyed blocks reopening after a destroy until onResume clears it.
	 */
	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		if (!hasSurface && !isSurfaceDestroyed) {
			hasSurface = true;
			initializeCamera(holder);
		}
	}

	/**
	 * Removing the callback stops later surface events from arriving until onResume adds it again.
	 * Clearing hasSurface makes onResume take the wait-for-surface path.
	 */
	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
		isSurfaceDestroyed = true;
		holder.removeCallback(this);
		hasSurface = false;
	}

	/**
	 * Size and format changes are ignored; the camera is opened once per surface in
	 * initializeCamera.
	 */
	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {}

	/**
	 * A valid barcode has been found, pass results to controller and update the status.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 */
	public void handleDecode(final Result rawResult, Bitmap barcode) {
		// Each decode counts as user activity for the inactivity timer, including results that are
		// rejected afterwards.
		inactivityTimer.onActivity();

		String text = rawResult.getText();
		DecodeStatus result = controller.getResult(text);

		// An INVALID result may still be an enrollment link. If tryToEnrollWithScannedText takes
		// it, the method returns early and neither the status nor the handler is updated.
		// Otherwise INVALID falls through and is shown like any other status.
		if (result == DecodeStatus.INVALID) {
			if (tryToEnrollWithScannedText(text)) {
				return;
			}
		}

		updateStatus(result, text);

		// Sends message 5 to the decode handler after each shown result. The call is skipped when
		// the camera has been released and handler is null.
		if (handler != null) {
			handler.sendEmptyMessage(5);
		}
	}

	/**
	 * Gets a handler for the camera context.
	 * 
	 * @return handler
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Draw the viewfinder.
	 */
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * start scanner.
	 */
	public void startScanner() {
		// The controller opens scanner mode and this activity then finishes. Every scanner button
		// and switch in the four layouts routes through here.
		controller.openScanner(this);
		finish();
	}

	/**
	 * Classifies each accelerometer sample into one of four layouts. At rotation 0 the first
	 * reading is negated and used as x; at any other rotation the two readings are swapped.
	 * Example at rotation 0: values[0] = -9.0 gives x = 9.0 > 6.5, so portrait upright. Example at
	 * rotation 1: values[1] = -8.0 gives x = -8.0, so reverse portrait. The x test runs first, so
	 * portrait wins when both axes pass 6.5; if neither axis passes, the layout stays as it was.
	 */
	@Override
	public void onSensorChanged(final SensorEvent event) {
		float x = event.values[AXIS_Y];
		float y = event.values[AXIS_X];
		float newX = x;

		if (currentOrientation == Surface.ROTATION_0) {
			x = x * -1;
		} else {
			x = y;
			y = newX;
		}
		if (x > SENSOR_INCLINATION) {
			controller.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// controller.setOrientation runs on every sample that passes a threshold. The layout
			// is rebuilt only when the coarse orientation or the upright flag actually changes, so
			// a showing dialog is not recreated on every event.
			if (orientation != Orientation.PORTRAIT || !isUpright) {
				isUpright = true;
				changeOrientationToPortrait(true);
				
				logger.debug("[CameraActivity][onSensorChanged] Changed orientation to portrait upright");
			}
		} else if (x < -SENSOR_INCLINATION) {
			controller.setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			if (orientation != Orientation.PORTRAIT || isUpright) {
				isUpright = false;
				changeOrientationToPortrait(false);
				
				logger.debug("[CameraActivity][onSensorChanged] Changed orientation to portrait upside down");
			}
		} else if (y > SENSOR_INCLINATION) {
			controller.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (orientation != Orientation.LANDSCAPE || !isUpright) {
				isUpright = true;
				changeOrientationToLandscape(true);
				
				logger.debug("[CameraActivity][onSensorChanged] Changed orientation to landscape upright");
			}
		} else if (y < -6.5) {
			controller.setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			if (orientation != Orientation.LANDSCAPE || isUpright) {
				isUpright = false;
				changeOrientationToLandscape(false);
				
				logger.debug("[CameraActivity][onSensorChanged] Changed orientation to landscape upside down");
			}
		}
		
		// Runs for every sample, including those below the threshold, so the popup menu and
		// progress dialog follow the controller's last orientation. updatePopupMenuOrientation
		// skips the update when nothing has changed.
		updatePopupMenuOrientation(controller.getOrientation());
		progressDialog.setNewOrientation(controller.getOrientation());
	}

	@Override
	public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
		// Do Nothing
	}

	/**
	 * Reads a boolean resource, so the answer depends on the device configuration; the value is
	 * logged on each call.
	 */
	public boolean isTablet() {
		boolean tablet = getResources().getBoolean(BoolResources.isTablet);
		
		logger.debugf("[CameraActivity][isTablet] Tablet: %s", tablet);
		return tablet;
	}

	/**
	 * While an enrollment URL is being validated, the rotatable progress dialog stays on screen
	 * until onEndValidateUrl dismisses it.
	 */
	@Override
	public void onStartValidateUrl() {
		showProgressDialog(progressDialog);
	}

	@Override
	public void onEndValidateUrl() {
		dismissProgressDialog(progressDialog);
	}

	/**
	 * The base class handles every event first. Only a menu key release, after the popup menu is
	 * toggled, is reported as consumed; every other event returns false whatever the base class
	 * did with it.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		super.dispatchKeyEvent(event);
		int keyCode = event.getKeyCode();
		int action = event.getAction();

		if (keyCode == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_UP) {
			popupMenu.togglePopupMenu();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Binds every layout's views and resets them to the before-scan state. Before-scan panels are
	 * made visible, scanning panels are hidden, and switch panels are shown only when hardware
	 * scanning is enabled. It runs in onCreate and again from cancelSession, so it must stay
	 * callable more than once; listeners are simply bound again.
	 */
	@Override
	protected void initControls() {
		viewfinderView = (ViewfinderView) findViewById(Ids.viewfinder_view);

		// These fields are inherited from the base activity and hold the horizontal upright views.
		// The copies for the other layouts are declared in this class.
		scanningStatusView = findViewById(Ids.scanning_status_view);
		scanningStatusView.setVisibility(View.GONE);
		scanningStatusTextView = (TextView) findViewById(Ids.scanning_status);
		scanningStatusTextViewUpsideDown = (TextView) findViewById(Ids.scanning_status_upside_down);

		scanningStatusTextViewVertical = (TextView) findViewById(Ids.scanning_status_v);
		scanningStatusTextViewVerticalUpsideDown = (TextView) findViewById(Ids.scanning_status_v_upside_down);
		// The upside-down vertical status text is marked not upright once here;
		// setVerticalStatusText later changes only its text.
		VerticalTextView ud = (VerticalTextView) findViewById(Ids.scanning_status_v_upside_down);
		ud.setUpright(false);
		nextBarcode = (TextView) findViewById(Ids.next_barcode_h);
		pendingBarcodes = (TextView) findViewById(Ids.pending_barcodes_h);
		overallScanningStatus = (TextView) findViewById(Ids.overall_scanning_status_h);

		switchButtonsView = findViewById(Ids.switch_view);
		switchButtonsView.setVisibility(View.VISIBLE);

		VerticalImageView test = (VerticalImageView) findViewById(Ids.btn_camera_v_ud);
		test.setUpright(false);
		initButtons();
		initSwitches();
		progressBar = (ProgressBar) findViewById(Ids.scanner_progressBar);

		// When hardware scanning is disabled, the primary switch panel is hidden, matching the
		// three copies handled further down.
		if (!controller.isHardwareEnabled()) {
			switchButtonsView.setVisibility(View.GONE);
		}

		beforeScanView = findViewById(Ids.beforeScan);
		beforeScanView.setVisibility(View.VISIBLE);

		beforeScanViewUpsideDown = findViewById(Ids.beforeScan_ud);
		beforeScanViewUpsideDown.setVisibility(View.VISIBLE);

		beforeScanViewVertical = findViewById(Ids.beforeScanVertical);
		beforeScanViewVertical.setVisibility(View.VISIBLE);

		beforeScanViewVerticalUpsideDown = findViewById(Ids.beforeScanVertical_ud);
		beforeScanViewVerticalUpsideDown.setVisibility(View.VISIBLE);
		// The upside-down vertical before-scan view must be a VerticalTextView, because
		// setVerticalTextOrientation casts it.
		setVerticalTextOrientation(beforeScanViewVerticalUpsideDown, false);

		scanningView = findViewById(Ids.scanning);
		scanningView.setVisibility(View.GONE);

		surfaceView = (SurfaceView) findViewById(Ids.preview_view);
		surfaceHolder = surfaceView.getHolder();

		footerHorizontal = findViewById(Ids.horizontal_footer);
		footerHorizontalUpsideDown = findViewById(Ids.horizontal_footer_ud);
		footerVertical = findViewById(Ids.vertical_footer);
		footerVerticalUpsideDown = findViewById(Ids.vertical_footer_ud);

		switchButtonsViewUpsideDown = findViewById(Ids.switch_view_ud);
		switchButtonsViewVertical = findViewById(Ids.switch_view_vertical);
		switchButtonsViewVerticalUpsideDown = findViewById(Ids.switch_view_vertical_ud);

		if (controller.isHardwareEnabled()) {
			switchButtonsViewUpsideDown.setVisibility(View.VISIBLE);
			switchButtonsViewVertical.setVisibility(View.VISIBLE);
			switchButtonsViewVerticalUpsideDown.setVisibility(View.VISIBLE);
		} else {
			switchButtonsViewUpsideDown.setVisibility(View.GONE);
			switchButtonsViewVertical.setVisibility(View.GONE);
			switchButtonsViewVerticalUpsideDown.setVisibility(View.GONE);
		}

		scanningViewUpsideDown = findViewById(Ids.scanning_ud);
		scanningViewVertical = findViewById(Ids.scanning_vertical);
		scanningViewVerticalUpsideDown = findViewById(Ids.scanning_vertical_ud);

		setVerticalTextOrientation(findViewById(Ids.scanning_barcode_v_ud), false);
		setVerticalTextOrientation(findViewById(Ids.next_barcode_v_ud), false);
		setVerticalTextOrientation(findViewById(Ids.pending_barcodes_v_ud), false);
		setVerticalTextOrientation(findViewById(Ids.overall_scanning_status_v_ud), false);

		nextBarcodeUpsideDown = (TextView) findViewById(Ids.next_barcode_h_ud);
		pendingBarcodesUpsideDown = (TextView) findViewById(Ids.pending_barcodes_h_ud);
		overallScanningStatusUpsideDown = (TextView) findViewById(Ids.overall_scanning_status_h_ud);

		nextBarcodeVertical = (TextView) findViewById(Ids.next_barcode_v);
		pendingBarcodesVertical = (TextView) findViewById(Ids.pending_barcodes_v);
		overallScanningStatusVertical = (TextView) findViewById(Ids.overall_scanning_status_v);

		nextBarcodeVerticalUpsideDown = (TextView) findViewById(Ids.next_barcode_v_ud);
		pendingBarcodesVerticalUpsideDown = (TextView) findViewById(Ids.pending_barcodes_v_ud);
		overallScanningStatusVerticalUpsideDown = (TextView) findViewById(Ids.overall_scanning_status_v_ud);

		progressBarUpsideDown = (ProgressBar) findViewById(Ids.scanner_progressBar_ud);
		progressBarVertical = (ProgressBar) findViewById(Ids.progressBar_v);
		progressBarVerticalUpsideDown = (ProgressBar) findViewById(Ids.progressBar_v_ud);
		((VerticalProgressBar) progressBarVerticalUpsideDown).setUpright(false);

		// During onCreate, orientation is still UNKNOWN at this point, so only the three extra
		// scanning panels are hidden. After cancelSession in landscape, the vertical footers and
		// the vertical before-scan panel are hidden as well.
		updateControlsVisibilityBaseOnOrientation();
	}

	/**
	 * Shows the cancel-session dialog variant for the current layout. While orientation is
	 * UNKNOWN, no branch matches and nothing is shown.
	 */
	@Override
	protected void createDialog() {
		if (orientation == Orientation.LANDSCAPE && isUpright) {
			createHorizontalDialog();
		} else if (orientation == Orientation.LANDSCAPE && !isUpright) {
			createUpsideDownHorizontalDialog();
		} else if (orientation == Orientation.PORTRAIT && isUpright) {
			createVerticalDialog();
		} else if (orientation == Orientation.PORTRAIT && !isUpright) {
			createUpsideDownVerticalDialog();
		}
	}

	/**
	 * Registers the accelerometer, then starts the camera either now (if a surface already exists)
	 * or from surfaceCreated once the callback fires. The session is initialised before doOnResume
	 * resets the status to LOADING. The primary switch is set checked again because a click flips
	 * a ToggleButton's checked state.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		logger.debug("[CameraActivity][onResume]");

		registerSensor();
		// Cleared before the surface check so that a surfaceCreated arriving after this resume is
		// allowed to open the camera.
		isSurfaceDestroyed = false;

		if (hasSurface) {
			initializeCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// SURFACE_TYPE_PUSH_BUFFERS is needed for camera preview surfaces on older Android
			// versions; newer versions set the type automatically and ignore this call.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		controller.initSession();
		doOnResume();
		btnSwitch.setChecked(true);
	}

	/**
	 * doOnPause releases the decode handler, the camera driver and the sensor listener, so none of
	 * them is held while the activity is not in front.
	 */
	@Override
	protected void onPause() {
		logger.debug("[CameraActivity][onPause] Activity has been paused!");
		super.onPause();
		doOnPause();
	}

	/**
	 * The inactivity timer is shut down before the base teardown, and the controller is stopped
	 * last.
	 */
	@Override
	protected void onDestroy() {
		logger.debug("[CameraActivity][onDestroy] Activity has been destroyed!");

		inactivityTimer.shutdown();
		super.onDestroy();
		controller.onStop();
	}

	/**
	 * Vertical status text is written to both the upright and the upside-down views, so it is
	 * current whichever one setAsPortrait makes visible.
	 */
	@Override
	protected void setVerticalStatusText(final String text) {

		scanningStatusTextViewVertical.setText(text);
		scanningStatusTextViewVerticalUpsideDown.setText(text);
	}

	@Override
	protected void setHorizontalUpsideDownStatusText(final String text) {
		scanningStatusTextViewUpsideDown.setText(text);
	}

	@Override
	protected BaseController getController() {
		return controller;
	}

	@Override
	protected LogDispatcher getLogger() {
		return logger;
	}

	/**
	 * Stops the decode loop only if a handler exists. doOnPause is the path that also clears the
	 * handler reference.
	 */
	@Override
	protected void closeConnectionToCamera() {
		com.google.common.base.Optional<CaptureActivityHandler> possibleHandler = Optional.fromNullable(handler);
		if (possibleHandler.isPresent()) {
			handler.quitSynchronously();
		}
	}

	/**
	 * After the base class hides its own before-scan panel, the three other layouts switch from
	 * their before-scan and switch panels to their scanning panels.
	 */
	@Override
	protected void hideBeforeScanningView() {
		super.hideBeforeScanningView();

		switchButtonsViewUpsideDown.setVisibility(View.GONE);
		beforeScanViewUpsideDown.setVisibility(View.GONE);
		scanningViewUpsideDown.setVisibility(View.VISIBLE);

		switchButtonsViewVertical.setVisibility(View.GONE);
		beforeScanViewVertical.setVisibility(View.GONE);
		scanningViewVertical.setVisibility(View.VISIBLE);

		switchButtonsViewVerticalUpsideDown.setVisibility(View.GONE);
		beforeScanViewVerticalUpsideDown.setVisibility(View.GONE);
		scanningViewVerticalUpsideDown.setVisibility(View.VISIBLE);
	}

	/**
	 * The base class updates the primary views, and the same formatter then fills the upside-down,
	 * vertical and vertical upside-down copies. Nothing is copied while the controller's ID
	 * summary is null or empty (TextUtils.isEmpty covers both cases), so those copies keep their
	 * previous text.
	 */
	@Override
	protected void updateScanningProgress() {
		super.updateScanningProgress();
		if (!TextUtils.isEmpty(getController().getIdsSummary())) {
			getProgressFormatter().setPendingText(pendingBarcodesUpsideDown);
			getProgressFormatter().setStatusText(nextBarcodeUpsideDown);
			getProgressFormatter().setProgressCountText(overallScanningStatusUpsideDown);
			getProgressFormatter().updateProgressBar(progressBarUpsideDown);

			getProgressFormatter().setPendingText(pendingBarcodesVertical);
			getProgressFormatter().setStatusText(nextBarcodeVertical);
			getProgressFormatter().setProgressCountText(overallScanningStatusVertical);
			getProgressFormatter().updateProgressBar(progressBarVertical);

			getProgressFormatter().setPendingText(pendingBarcodesVerticalUpsideDown);
			getProgressFormatter().setStatusText(nextBarcodeVerticalUpsideDown);
			getProgressFormatter().setProgressCountText(overallScanningStatusVerticalUpsideDown);
			getProgressFormatter().updateProgressBar(progressBarVerticalUpsideDown);
		}
	}

	ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Maps display rotation to a screen orientation: 0 gives landscape, 1 portrait, 2 reverse
	 * landscape and 3 reverse portrait. Any other value leaves the controller's orientation
	 * unchanged. The popup menu and progress dialog are then synced to whatever the controller
	 * reports.
	 */
	private void setControllerCurrentOrientation() {
		if (currentOrientation == 0) {
			controller.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (currentOrientation == 1) {
			controller.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (currentOrientation == 2) {
			controller.setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		} else if (currentOrientation == 3) {
			controller.setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
		updatePopupMenuOrientation(controller.getOrientation());
		progressDialog.setNewOrientation(controller.getOrientation());
	}

	/**
	 * Passes an orientation to the popup menu only when the menu exists and its orientation
	 * differs. During onCreate the menu is still null, so the call does nothing.
	 */
	private void updatePopupMenuOrientation(int menuOrientation) {
		if (Optional.fromNullable(popupMenu).isPresent() && popupMenu.getOrientation() != menuOrientation) {
			popupMenu.setOrientation(menuOrientation);
		}
	}

	/**
	 * Each of the four scanner buttons, one per layout, starts the scanner through startScanner.
	 */
	private void initButtons() {
		btnScanner = (ImageView) findViewById(Ids.btn_scanner_h);
		btnScanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				startScanner();
			}
		});

		btnScannerVertical = (VerticalImageView) findViewById(Ids.btn_scanner_v);
		btnScannerVertical.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				startScanner();
			}
		});

		ImageView ud = (ImageView) findViewById(Ids.btn_scanner_h_ud);
		ud.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				startScanner();
			}
		});

		ud = (ImageView) findViewById(Ids.btn_scanner_v_ud);
		ud.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				startScanner();
			}
		});
	}

	/**
	 * Each of the four switches leaves camera mode through startScanner and then calls finish.
	 * Their initial checked states differ by layout: the horizontal upright and vertical
	 * upside-down switches start checked, and the other two start unchecked.
	 */
	private void initSwitches() {
		btnSwitch = (ToggleButton) findViewById(Ids.btn_switch);
		btnSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				startScanner();
				finish();
			}
		});
		btnSwitch.setChecked(true);

		btnSwitchVertical = (ToggleButton) findViewById(Ids.btn_switch_v);
		btnSwitchVertical.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				startScanner();
				finish();
			}
		});
		btnSwitchVertical.setChecked(false);

		ToggleButton ud = (ToggleButton) findViewById(Ids.btn_switch_h_ud);
		ud.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				startScanner();
				finish();
			}
		});
		ud.setChecked(false);

		ud = (ToggleButton) findViewById(Ids.btn_switch_v_ud);
		ud.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				startScanner();
				finish();
			}
		});
		ud.setChecked(true);
	}

	/**
	 * Only a landscape orientation hides the vertical footers and the vertical before-scan panel
	 * here. The three extra scanning panels are hidden in every case until hideBeforeScanningView
	 * shows them.
	 */
	private void updateControlsVisibilityBaseOnOrientation() {

		if (orientation == Orientation.LANDSCAPE) {
			footerVertical.setVisibility(View.GONE);
			footerVerticalUpsideDown.setVisibility(View.GONE);
			beforeScanViewVertical.setVisibility(View.GONE);
		}

		scanningViewUpsideDown.setVisibility(View.GONE);
		scanningViewVertical.setVisibility(View.GONE);
		scanningViewVerticalUpsideDown.setVisibility(View.GONE);
	}

	/**
	 * Upright landscape uses a standard AlertDialog: OK restarts the session through
	 * cancelSession, and Cancel only dismisses. The dialog is kept in cancelSessionDialog so that
	 * onOrientationChanged can dismiss and rebuild it.
	 */
	private void createHorizontalDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog));
		builder.setTitle(getString(UiResourceIds.abort_session_dlg_title));
		builder.setMessage(UiResourceIds.abort_session_dlg_message);
		builder.setPositiveButton(UiResourceIds.abort_session_dlg_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				cancelSession();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(UiResourceIds.abort_session_dlg_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});
		cancelSessionDialog = builder.create();
		cancelSessionDialog.show();
	}

	/**
	 * The upside-down variants use custom layouts whose title, body and buttons are each marked
	 * not upright. The window title feature is removed, so only the custom content is shown.
	 */
	private void createUpsideDownHorizontalDialog() {
		cancelSessionDialogUpsideDown = new Dialog(CameraActivity.this);
		cancelSessionDialogUpsideDown.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cancelSessionDialogUpsideDown.setContentView(Layouts.dialog_horizontal_upside_down);
		cancelSessionDialogUpsideDown.setTitle("");

		HorizontalTextView title = (HorizontalTextView) cancelSessionDialogUpsideDown.findViewById(Ids.title);
		title.setText(getString(UiResourceIds.abort_session_dlg_title));
		title.setUpright(false);

		HorizontalTextView body = (HorizontalTextView) cancelSessionDialogUpsideDown.findViewById(Ids.body);
		body.setText(UiResourceIds.abort_session_dlg_message);
		body.setUpright(false);

		HorizontalButton btnOk = (HorizontalButton) cancelSessionDialogUpsideDown.findViewById(Ids.dialogButtonOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				cancelSession();
				cancelSessionDialogUpsideDown.dismiss();
			}
		});
		btnOk.setUpright(false);

		HorizontalButton btnCancel = (HorizontalButton) cancelSessionDialogUpsideDown.findViewById(Ids.dialogButtonCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				cancelSessionDialogUpsideDown.dismiss();
			}
		});
		btnCancel.setUpright(false);

		cancelSessionDialogUpsideDown.show();
	}

	/**
	 * Upright portrait uses a custom vertical layout with plain TextViews and Buttons, so no
	 * upright flag is set.
	 */
	private void createVerticalDialog() {
		cancelSessionDialogVertical = new Dialog(CameraActivity.this);
		cancelSessionDialogVertical.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cancelSessionDialogVertical.setContentView(Layouts.dialog_vertical);
		cancelSessionDialogVertical.setTitle("");

		TextView textForVerticalDialog1 = (TextView) cancelSessionDialogVertical.findViewById(Ids.title);
		textForVerticalDialog1.setText(getString(UiResourceIds.abort_session_dlg_title));

		TextView textForVerticalDialog2 = (TextView) cancelSessionDialogVertical.findViewById(Ids.body);
		textForVerticalDialog2.setText(UiResourceIds.abort_session_dlg_message);

		Button btnOk = (Button) cancelSessionDialogVertical.findViewById(Ids.dialogButtonOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				cancelSession();
				cancelSessionDialogVertical.dismiss();
			}
		});

		Button btnCancel = (Button) cancelSessionDialogVertical.findViewById(Ids.dialogButtonCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				cancelSessionDialogVertical.dismiss();
			}
		});
		cancelSessionDialogVertical.show();
	}

	/**
	 * Follows the same flow as the upside-down horizontal dialog, using vertical views that are
	 * each marked not upright.
	 */
	private void createUpsideDownVerticalDialog() {
		cancelSessionDialogVerticalUpsideDown = new Dialog(CameraActivity.this);
		cancelSessionDialogVerticalUpsideDown.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cancelSessionDialogVerticalUpsideDown.setContentView(Layouts.dialog_vertical_upside_down);
		cancelSessionDialogVerticalUpsideDown.setTitle("");

		VerticalTextView title = (VerticalTextView) cancelSessionDialogVerticalUpsideDown.findViewById(Ids.title);
		title.setText(getString(UiResourceIds.abort_session_dlg_title));
		title.setUpright(false);

		VerticalTextView body = (VerticalTextView) cancelSessionDialogVerticalUpsideDown.findViewById(Ids.body);
		body.setText(UiResourceIds.abort_session_dlg_message);
		body.setUpright(false);

		VerticalButton btnOk = (VerticalButton) cancelSessionDialogVerticalUpsideDown.findViewById(Ids.dialogButtonOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				cancelSession();
				cancelSessionDialogVerticalUpsideDown.dismiss();
			}
		});
		btnOk.setUpright(false);

		VerticalButton btnCancel = (VerticalButton) cancelSessionDialogVerticalUpsideDown.findViewById(Ids.dialogButtonCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				cancelSessionDialogVerticalUpsideDown.dismiss();
			}
		});
		btnCancel.setUpright(false);

		cancelSessionDialogVerticalUpsideDown.show();
	}

	/**
	 * Call back here when dialog button is clicked. cancel the current session.
	 */
	final void cancelSession() {
		// Restarts the controller's session and resets the status to LOADING with empty text.
		// initControls then runs again to bring every layout back to its before-scan state.
		getController().restartSession();
		updateStatus(DecodeStatus.LOADING, "");
		initControls();
	}

	/**
	 * The view must be a VerticalTextView; any other type fails the cast with a
	 * ClassCastException.
	 */
	private void setVerticalTextOrientation(final View view, boolean isStraitUp) {
		VerticalTextView ud = (VerticalTextView) view;
		ud.setUpright(isStraitUp);
	}

	/**
	 * Called from onResume after the session is initialised. It clears the last result, resets
	 * source to NONE, and reads the optional CHARACTER_SET extra (null if absent), which is passed
	 * on when initializeCamera next builds a handler. It then logs a resume event.
	 */
	private void doOnResume() {
		resetStatusView();
		Intent intent = getIntent();
		source = Source.NONE;
		characterSet = intent.getStringExtra("CHARACTER_SET");

		inactivityTimer.onResume();
		updateStatus(DecodeStatus.LOADING, "");
		eventJournal.logInfo(UiResourceIds.str_event_scanning_via_camera_resumed);
	}

	/**
	 * The handler is quit and dropped before the camera driver is closed, and nulling it lets
	 * initializeCamera build a new one on the next resume. The controller is also set back to
	 * CAMERA mode here.
	 */
	private void doOnPause() {
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		inactivityTimer.onPause();
		controller.setMode(ScanMode.CAMERA);
		CameraManager.get().closeDriver();
		unregisterSensor();
	}

	/**
	 * Opens the camera driver on the given surface and creates the decode handler if none exists.
	 * Any IOException or RuntimeException is logged and turned into an error dialog whose OK
	 * button and cancel action both use a FinishListener for this activity.
	 */
	private void initializeCamera(final SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			return;
		}
		try {
			CameraManager.get().openDriver(surfaceHolder);
			// A handler that survived from earlier is reused, so the character set applies only
			// when a new handler is built.
			if (handler == null) {
				String characterSet = this.characterSet;
				handler = new CaptureActivityHandler(this, characterSet, CameraManager.get(), logger);
			}
		} catch (IOException ioe) {
			logger.errorWithCause("[CameraActivity][initializeCamera] got exception", ioe);
			displayFrameworkBugMessageAndExit(this, getString(UiResourceIds.msg_camera_framework_bug));
		} catch (RuntimeException e) {
			logger.errorWithCause("[CameraActivity][initializeCamera] Unexpected error initialization camera", e);
			displayFrameworkBugMessageAndExit(this, getString(UiResourceIds.msg_camera_framework_bug));
		}
	}

	/**
	 * Building the dialog is posted to the UI thread, so this method can be called from any
	 * thread. The second log line therefore runs when the dialog is queued, not when it appears.
	 */
	private void displayFrameworkBugMessageAndExit(final Activity activity, final String message) {
		logger.warning("[CameraActivity][displayFrameworkBugMessageAndExit] start display");

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(getString(UiResourceIds.ms_app_name));
				builder.setMessage(message);
				builder.setPositiveButton(UiResourceIds.button_ok, new FinishListener(activity));
				builder.setOnCancelListener(new FinishListener(activity));
				builder.show();
			}
		});
		logger.warning("[CameraActivity][displayFrameworkBugMessageAndExit] End display");
	}

	/**
	 * Shows the viewfinder again and forgets the last result, which turns off the back-key branch
	 * in onKeyDown that depends on lastResult.
	 */
	private void resetStatusView() {
		viewfinderView.setVisibility(View.VISIBLE);
		lastResult = null;
	}

	/**
	 * Both change methods set orientation and then defer to onOrientationChanged, which sets it
	 * again from its parameter.
	 */
	private void changeOrientationToPortrait(boolean upright) {
		logger.debug("[CameraActivity][changeOrientationToPortrait]");

		orientation = Orientation.PORTRAIT;
		onOrientationChanged(orientation, upright);
	}

	private void changeOrientationToLandscape(boolean upright) {
		logger.debug("[CameraActivity][changeOrientationToLandscape]");

		orientation = Orientation.LANDSCAPE;
		onOrientationChanged(orientation, upright);
	}

	/**
	 * Switches the status views to the new layout. Any cancel dialog that is showing is then
	 * dismissed and rebuilt by createDialog for the new orientation and isUpright value; a dialog
	 * that is not showing is left alone.
	 */
	private void onOrientationChanged(final Orientation orientation, boolean upright) {

		this.orientation = orientation;

		logger.debugf("[CameraActivity][onOrientationChanged] orientation: %s", orientation);

		if (isTablet()) {
			updateStatusTextOrientation(orientation, upright);
		} else {
			updateStatusTextOrientation(orientation, upright);
		}

		if (cancelSessionDialogVertical != null && cancelSessionDialogVertical.isShowing()) {
			cancelSessionDialogVertical.dismiss();
			createDialog();
		}

		if (cancelSessionDialog != null && cancelSessionDialog.isShowing()) {
			cancelSessionDialog.dismiss();
			createDialog();
		}

		if (Optional.fromNullable(cancelSessionDialogUpsideDown).isPresent() && cancelSessionDialogUpsideDown.isShowing()) {
			cancelSessionDialogUpsideDown.dismiss();
			createDialog();
		}
		if (Optional.fromNullable(cancelSessionDialogVerticalUpsideDown).isPresent() && cancelSessionDialogVerticalUpsideDown.isShowing()) {
			cancelSessionDialogVerticalUpsideDown.dismiss();
			createDialog();
		}
	}

	private void updateStatusTextOrientation(final Orientation orientation, boolean upright) {
		if (orientation == Orientation.LANDSCAPE) {
			setAsLandscape(upright);
			beforeScanViewVertical.setVisibility(View.GONE);
		} else {
			logger.debug("[CameraActivity][updateStatusTextOrientationForPhone] PORTRAIT");
			setAsPortrait(upright);
			// In portrait, the vertical before-scan panel is shown again only when the session is
			// neither active nor valid; otherwise its visibility is left as it was.
			if (!getController().isSessionActive() && !(getController().isSessionValid())) {
				beforeScanViewVertical.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hides both vertical status texts and both vertical footers, then shows exactly one
	 * horizontal status text and one footer, chosen by upright.
	 */
	private void setAsLandscape(boolean upright) {
		scanningStatusTextViewVertical.setVisibility(View.GONE);
		scanningStatusTextViewVerticalUpsideDown.setVisibility(View.GONE);
		footerVertical.setVisibility(View.GONE);
		footerVerticalUpsideDown.setVisibility(View.GONE);

		if (upright) {
			scanningStatusTextView.setVisibility(View.VISIBLE);
			scanningStatusTextViewUpsideDown.setVisibility(View.GONE);
			footerHorizontal.setVisibility(View.VISIBLE);
			footerHorizontalUpsideDown.setVisibility(View.GONE);
		} else {
			scanningStatusTextView.setVisibility(View.GONE);
			scanningStatusTextViewUpsideDown.setVisibility(View.VISIBLE);
			footerHorizontal.setVisibility(View.GONE);
			footerHorizontalUpsideDown.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mirrors setAsLandscape: hides both horizontal status texts and footers, then shows exactly
	 * one vertical status text and one footer, chosen by upright.
	 */
	private void setAsPortrait(boolean upright) {
		scanningStatusTextView.setVisibility(View.GONE);
		scanningStatusTextViewUpsideDown.setVisibility(View.GONE);
		footerHorizontal.setVisibility(View.GONE);
		footerHorizontalUpsideDown.setVisibility(View.GONE);

		if (upright) {
			scanningStatusTextViewVertical.setVisibility(View.VISIBLE);
			scanningStatusTextViewVerticalUpsideDown.setVisibility(View.GONE);
			footerVertical.setVisibility(View.VISIBLE);
			footerVerticalUpsideDown.setVisibility(View.GONE);
		} else {
			scanningStatusTextViewVertical.setVisibility(View.GONE);
			scanningStatusTextViewVerticalUpsideDown.setVisibility(View.VISIBLE);
			footerVertical.setVisibility(View.GONE);
			footerVerticalUpsideDown.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The accelerometer listener is registered at normal rate on every device except one,
	 * identified by both a model string and a manufacturer string. On that device, no layout
	 * change comes from the sensor.
	 */
	private void registerSensor() {
		if (!DeviceInfo.getModel().contains("7800") || !DeviceInfo.getManufacturer().contains("Honeywell")) {
			sensorManager.registerListener(CameraActivity.this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * Uses the same device test as registerSensor, so the listener is unregistered exactly when it
	 * was registered.
	 */
	private void unregisterSensor() {
		if (!DeviceInfo.getModel().contains("7800") || !DeviceInfo.getManufacturer().contains("Honeywell")) {
			sensorManager.unregisterListener(CameraActivity.this, accelerometer);
		}
	}
}
