/*
 * Runs the hardware-scanner screen. It injects its dependencies, hands itself to the
 * ScannerController, starts the session and scanner, and wires the views. Scanned text goes into
 * an edit field watched by a ScannerInputTextWatcher, which holds this activity as its input
 * handler. processScannerInput has the controller decode each value into a DecodeStatus and shows
 * it, trying enrollment first when the value is invalid. Resume resets and re-enables the scanner,
 * and stop disables it unless the enrollment activity is being opened.
 */
package net.quaritor.mobiscan.ui.scanner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.input.ScannerInputHandler;
import net.quaritor.mobicontrol.common.input.ScannerInputTextWatcher;
import net.quaritor.mobicontrol.hardware.scanner.ScanResultListener;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.ui.dialog.SafeProgressDialog;
import net.quaritor.mobiscan.api.mode.ScanMode;
import net.quaritor.mobiscan.decode.DecodeStatus;
import net.quaritor.mobiscan.ui.BaseSCActivity;
import net.quaritor.mobiscan.ui.Ids;
import net.quaritor.mobiscan.ui.Layouts;
import net.quaritor.mobiscan.ui.UiResourceIds;
import net.quaritor.mobiscan.ui.controller.BaseController;
import net.quaritor.mobiscan.ui.controller.ScannerController;

/**
 *The main activity that intended for scanner control 
 */
public class ScannerActivity extends BaseSCActivity implements ScannerInputHandler {

    /**
     * Intent extra key for scanned text handed to this activity when it is launched; it is blanked
     * once read.
     */
    public static final String SCANER_DATA = "SCANER_DATA";

    @Inject
	private ScannerController controller;
	@Inject
    private LogDispatcher logger;
	EditText editText;

	private DecodeStatus scanningStatus = DecodeStatus.UNDEFINED;
	private ToggleButton btnSwitch;
	private ImageView btnCamera;
    SafeProgressDialog progressDialog;

    View processingStatusView;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Layouts.mobiscan_main);
        // Fills the @Inject fields such as logger and controller, which the lines below use, so it
        // has to come before them.
        BaseApplication.getInjector().injectMembers(this);

        logger.debug("[ScannerActivity][onCreate]");
        enrollmentValidator.initialize(this, this);
        progressDialog = SafeProgressDialog.create(this, getString(UiResourceIds.str_enrollment_url_validation));
        controller.setActivity(this);
        controller.initSession();
		controller.initScanner();
		controller.enableScanner();
        initControls();
        eventLogMenuHelper.initPopupMenu(this, logger);
        // Runs after initControls, because processing a value writes to editText and to the status
        // views.
        processScannerDataIfIntetHasIt();

        //shows the scanned text in the input field
        controller.setScanResultListener(new ScanResultListener() {
            @Override
            public void onScanResult(final String scanerData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editText.setText(scanerData);
                    }
                });
            }
        });

        controller.enableScanner();

    }

    /**
     * The extra is blanked after handling, so a later read returns an empty string. That still
     * resets scanning, but processScannerInput ignores it through its empty check.
     */
    private void processScannerDataIfIntetHasIt()
    {
        final String scanerData = getIntent().getStringExtra(SCANER_DATA);
        if (scanerData != null) {
            controller.resetScanning();
            processScannerInput(scanerData);
        }
        getIntent().putExtra(SCANER_DATA, "");
    }

    @Override
	public void initControls() {
		editText = (EditText) findViewById(Ids.mobiscan_scanner_value);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);

		editText.addTextChangedListener(new ScannerInputTextWatcher(this));

		editText.requestFocus();

        scanningStatusView = findViewById(Ids.scanning_status_view);

        scanningStatusTextView = (TextView) findViewById(Ids.scanning_status);
		scanningStatusTextViewVertical = (TextView) findViewById(Ids.scanning_status_v);

        nextBarcode = (TextView) findViewById(Ids.next_barcode);
        pendingBarcodes = (TextView) findViewById(Ids.pending_barcodes);

        overallScanningStatus = (TextView) findViewById(Ids.overall_scanning_status);
        progressBar = (ProgressBar) findViewById(Ids.progressBar);

        switchButtonsView = findViewById(Ids.switch_view);
        switchButtonsView.setVisibility(View.VISIBLE);

        //camera button in horizontal mode
        btnCamera = (ImageView) findViewById(Ids.btn_camera_h);
		// The horizontal camera image and the toggle both open the camera the same way.
		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCamera();
			}
		});

		btnSwitch = (ToggleButton) findViewById(Ids.btn_switch);
		btnSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCamera();
			}
		});

        beforeScanView = findViewById(Ids.beforeScan);
        beforeScanView.setVisibility(View.VISIBLE);

        scanningView = findViewById(Ids.scanning);
        scanningView.setVisibility(View.GONE);

        if(!controller.isCameraAvailable()){
            switchButtonsView.setVisibility(View.GONE);
        }

        processingStatusView = findViewById(Ids.processing);
        processingStatusView.setVisibility(View.GONE);
    }

	@Override
	protected void onResume() {
		super.onResume();
		controller.resetScanning();
        btnSwitch.setChecked(false);
		controller.initScanner();
		controller.enableScanner();
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
		logger.debug("[ScannerActivity][onDestroy]");
		controller.destroy();
        // When the enrollment activity is opening, the scanner is enabled again after the
        // controller is destroyed. onStop likewise skips disabling it in that case.
        if(openingEnrollmentActivity) controller.enableScanner();
    }

    @Override
	protected void onStop() {
		super.onStop();
		logger.debug("[ScannerActivity][onStop]");
        if (!openingEnrollmentActivity) controller.disableScanner();
    }

	/**
	 * Run activity that intended for camera control.
	 */
    public void startCamera() {
		controller.startCameraActivity(this);
		finish();
	}

	@Override
	//Process input from Scanner
    public void processScannerInput(final String scanvalue) {
        // Null or empty input is ignored, which is how a blanked intent extra is skipped.
        if (!TextUtils.isEmpty(scanvalue)) {
            cleanInputField();   //cleaning input field
            hideProcessingMessage();

            scanningStatus = controller.getResult(scanvalue);

            // Short-circuit: enrollment is tried only for INVALID results. The status is shown for
            // every other result, and for INVALID only when tryToEnrollWithScannedText returns
            // false. For example, INVALID followed by a successful enrollment attempt shows no
            // status.
            if (scanningStatus != DecodeStatus.INVALID || !tryToEnrollWithScannedText(scanvalue)) {
                updateStatus(scanningStatus, scanvalue);
            }
        }
    }

	@Override
	public void onPause() {
		super.onPause();
		controller.setMode(ScanMode.SCANNER);
	}

    @Override
    public void onScanningStarted() {
        showProcessingMessage();
    }

    /**
     * These helpers post through runOnUiThread, so onScanningStarted and processScannerInput can
     * call them from any thread.
     */
    private void showProcessingMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processingStatusView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideProcessingMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processingStatusView.setVisibility(  View.GONE);
            }
        });
    }

    private void cleanInputField() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editText.setText(  "");
            }
        });
    }

    @Override
    protected BaseController getController() {
        return controller;
    }

    @Override
    protected LogDispatcher getLogger() {
        return logger;
    }

    @Override
    protected void closeConnectionToCamera() {
        controller.disableScanner();
        controller.releaseScanner();
    }

    @Override
    protected void setVerticalStatusText(String text) {

    }

    @Override
    protected void setHorizontalUpsideDownStatusText(String text) {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyEvent;

        // Only KEYCODE_UNKNOWN is handled here. For scan codes 148, 87 and 8, a press reinstalls
        // the same edit-text result listener as onCreate. Every KEYCODE_UNKNOWN event is consumed
        // whatever its scan code, and other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_UNKNOWN:
                if (event.getScanCode() == 148 || event.getScanCode() == 87 || event.getScanCode() == 8) {
                    controller.setScanResultListener(new ScanResultListener() {
                        @Override
                        public void onScanResult(final String scanerData) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    editText.setText(scanerData);
                                }
                            });
                        }
                    });
                }
                keyEvent = true;
                break;
            default:
                keyEvent = super.onKeyDown(keyCode, event);
                break;
        }

        return keyEvent;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean keyEvent;

        switch (keyCode) {
            case KeyEvent.KEYCODE_UNKNOWN:
                // Releasing one of the same three scan codes disables the scanner. As in
                // onKeyDown, every KEYCODE_UNKNOWN release is consumed.
                if (event.getScanCode() == 148 || event.getScanCode() == 87 || event.getScanCode() == 8) {
                    controller.disableScanner();
                }
                keyEvent = true;
                break;
            default:
                keyEvent = super.onKeyUp(keyCode, event);
                break;
        }

        return keyEvent;
    }

    /**
     * The URL validation callbacks post to the UI thread to show and dismiss the dialog created in
     * onCreate.
     */
    @Override
    public void onStartValidateUrl() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(progressDialog);
            }
        });
    }

    @Override
    public void onEndValidateUrl() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog(progressDialog);
            }
        });
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The default dispatch always runs, but its result is dropped; only eventLogMenuHelper
        // decides whether the event counts as handled.
        super.dispatchKeyEvent(event);
        return eventLogMenuHelper.handleKeyEvent(this, event);
    }


}
