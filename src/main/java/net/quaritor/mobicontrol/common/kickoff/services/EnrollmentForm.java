/*
 * Drives the enrollment screen: it binds its views in onCreate, takes an enrollment ID that is
 * typed or scanned, and hands it to EnrollmentForm2, which validates it and reports back through
 * the EnrollmentFormCallbacks methods here. Typed input goes from the enroll button or the
 * keyboard's Go action to startEnrollment, which runs checkEnrollmentAndConnect on the executor.
 * Scanned input arrives in processScannerInput and either launches Mobiscan with the code or
 * enrolls directly. While the form is resumed, connection-state messages from the bus enable or
 * disable the enroll button. View changes are posted as small Runnable tasks through
 * activity.runOnUiThread, and onCreate must run first because it sets activity, callback and every
 * view field.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

import net.quaritor.statemachine.ConnectionState;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.input.ScannerInputHandler;
import net.quaritor.mobicontrol.common.input.ScannerInputTextWatcher;
import net.quaritor.mobicontrol.common.scanner.ScanCodes;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.policyhelpers.EnrollmentScoped;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.ui.LogoProvider;
import net.quaritor.mobicontrol.ui.dialog.SafeProgressDialog;
import net.quaritor.mobicontrol.util.IpAddressUtils;
import net.quaritor.mobicontrol.util.PasswordUtils;
import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobiscan.ScanActivityProvider;

import org.jetbrains.annotations.NotNull;

/**
 * This form is for entering an Enrollment ID and related information.
 */
@EnrollmentScoped
public class EnrollmentForm implements MessageReceiver, ScannerInputHandler, EnrollmentFormCallbacks {

    /**
     * Intent extra key under which launchMobiscanWithData passes the scanned code data to the
     * Mobiscan activity.
     */
    public static final String scannerDataKey = "SCANER_DATA";
    /**
     * Character cap applied to the enrollment ID field through an InputFilter.LengthFilter in
     * initializeControls.
     */
    public static final int maxInputLength = 500;

    private final Context context;
    private final MessageBus eventBus;
    /**
     * Builds the EnrollmentModel from pin, site name and device class for both the typed and the
     * scanned path.
     */
    private final EnrollmentManager enrollmentFactory;
    /**
     * Performs the enrollment; it is given this form as its callbacks target in
     * registerEnrollmentReceiver, so its results come back through onResult, onValidationError and
     * the other callback methods.
     */
    private final EnrollmentForm2 enrollmentStarter;
    final ScanActivityProvider mobiscanHelper;
    private final LogoProvider logoProvider;
    private final NetworkInfoProvider deviceStatus;
    /**
     * Runs EnrollmentRunTask, so checkEnrollmentAndConnect runs on the executor rather than the
     * clicking thread.
     */
    private final ExecutorService executor;
    final LogDispatcher logger;

    @Inject
    public EnrollmentForm(@NotNull Context context,
                          @NotNull MessageBus eventBus,
                          @NotNull EnrollmentManager enrollmentFactory,
                          @NotNull EnrollmentForm2 enrollmentStarter,
                          @NotNull ScanActivityProvider mobiscanHelper,
                          @NotNull LogoProvider logoProvider,
                          @NotNull NetworkInfoProvider deviceStatus,
                          @NotNull ExecutorService executor,
                          @NotNull LogDispatcher logger) {
        this.context = context;
        this.eventBus = eventBus;
        this.enrollmentFactory = enrollmentFactory;
        this.enrollmentStarter = enrollmentStarter;
        this.mobiscanHelper = mobiscanHelper;
        this.logoProvider = logoProvider;
        this.deviceStatus = deviceStatus;
        this.executor = executor;
        this.logger = logger;
    }

    /**
     * A convenience method to check if we are in a connecting state.
     *
     * @param state the server connection state.
     * @return true if is connecting; false otherwise.
     */
    public static boolean isConnectingState(@NotNull String state) {
        // Compares case-insensitively against the enum names, so "enrolling" or "CONNECTING" both
        // return true; receive uses this to disable the enroll button.
        return state.equalsIgnoreCase(ConnectionState.CONNECTING.name()) ||
                state.equalsIgnoreCase(ConnectionState.CONNECTING_TO_ENROLLMENT_SERVER.name()) ||
                state.equalsIgnoreCase(ConnectionState.ENROLLING.name());
    }

    /**
     * A convenience method to check if we are in a disconnected or connected state.
     *
     * @param state the server connection state.
     * @return true if is disconnected or connected; false otherwise.
     */
    public static boolean isDisconnectedState(@NotNull String state) {
        // Connected and disconnected both count here, because in either state receive lets the
        // user press enroll again.
        return state.equalsIgnoreCase(ConnectionState.DISCONNECTED.name()) || state.equalsIgnoreCase(ConnectionState.CONNECTED.name());
    }

    /**
     * The order matters: activity and callback must be set before initializeControls, whose
     * attachListeners call throws when callback is null. The progress dialog must exist before
     * updateStateFromBundle, which may show it again.
     */
    public void onCreate(BaseEnrollmentActivity parent, Bundle savedInstanceState, EnrollmentFormCallbacks callback) {
        logger.debug("[EnrollmentForm][onCreate] start .");
        Preconditions.checkNotNull(parent, "parent parameter can't be null.");

        activity = parent;
        this.callback = callback;

        initializeControls();

        progressDialog = SafeProgressDialog.create(parent, parent.getString(StringResourceIds.str_enrollment_url_validation));

        updateStateFromBundle(savedInstanceState);

        registerEnrollmentReceiver();

        logger.debug("[EnrollmentForm][onCreate] start .");
    }

    /**
     * The two boolean keys are the ones updateStateFromBundle reads back after the activity is
     * recreated.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isAdditionalInfoVisible", isAdditionalInfoVisible());
        outState.putString("EnrollmentInput", enrollmentIdField.getText().toString());
        outState.putBoolean("isProgressDialogVisible", progressVisible);
    }

    /**
     * In the second stage (site name and device class shown), back returns to the ID field and
     * refills it with the trimmed ID passed through PasswordUtils.stripNegation; otherwise it
     * closes the activity.
     */
    public void onBackPressed() {
        if (isAdditionalInfoVisible()) {
            toggleAdditionalInfoFieldsVisibility(false);
            enrollmentIdField.setText(getFormattedEnrollmentId());
        } else {
            activity.finish();
        }
    }

    /**
     * The image button and its container get separate listener instances of the same type, so a
     * tap on either launches Mobiscan.
     */
    public void attachListeners() {
        Preconditions.checkNotNull(callback, "enrollmentValidationCallback parameter can't be null.");

        enrollButton.setOnClickListener(new EnrollClickListener(this));

        mobiscanButton.setOnClickListener(new MobiscanClickListener(this));
        mobiscanContainer.setOnClickListener(new MobiscanClickListener(this));
    }

    public boolean isMobiscanLaunched() {
        return mobiscanLaunched;
    }

    /**
     * Stops listening for connection changes and keeps the typed ID in savedEnrollmentId, which
     * onResume writes back into the field.
     */
    public void onPause() {
        logger.debugf("[%s][onPause] pause enrollment dialog.", getLogTag());
        eventBus.unregisterReceiver("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED", this);
        enableEnrollButton();
        savedEnrollmentId = enrollmentIdField.getText().toString();
        activity.dismissProgressDialog(progressDialog);
    }

    /**
     * Re-registers the receiver that onPause removed and re-enables the button, since the
     * connection state may have changed while paused.
     */
    public void onResume() {
        logger.debugf("[%s][onResume] resume enrollment dialog.", getLogTag());
        enrollmentIdField.setText(savedEnrollmentId);
        eventBus.registerReceiver("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED", this);
        enableEnrollButton();
        setupScanField();
    }

    @Override
    public void receive(@NotNull Message2 message) throws MessageException {
        final String state = message.getAction();
        if (!Strings.isNullOrEmpty(state)) {
            if (isConnectingState(state)) {
                disableEnrollButton();
            } else if (isDisconnectedState(state)) {
                enableEnrollButton();
            }
        }
    }

    @Override
    public void onScanningStarted() {
        logger.debug("[EnrollmentForm]s[onScanningStarted]");
        processingView.setVisibility(View.VISIBLE);
        if (isSmallScreen()) {
            mobiscanContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void processScannerInput(String data) {
        logger.debug("[EnrollmentForm][processScannerInput] scanned data - |" + data);
        final String codeData = extractScanData(data);
        boolean hasMatches = false;
        if (ScanCodes.isScanCode(codeData)) {
            hasMatches = true;
            clearInputFields();
            launchMobiscanWithData(codeData);
        }

        if (EnrollmentForm2.isEnrollmentInput(data) && !IpAddressUtils.isValidHost(data) && !hasMatches) {
            hasMatches = true;
            clearInputFields();
            final EnrollmentModel enrollmentModel = enrollmentFactory.createEnrollmentModel(data, "", "");
            enrollmentStarter.enroll(enrollmentModel, true);
        }

        hideProcessingIndicator();

        if (!hasMatches) {
            showInvalidBarcodeError();
        }
    }

    /**
     * Keeps everything from the first ";!" on, including the delimiter, or the whole string when
     * it is absent. For example, "ab;!cd" gives ";!cd" and "abcd" stays "abcd".
     */
    public String extractScanData(String data) {
        int startDelimiter = data.indexOf(";!");
        startDelimiter = startDelimiter >= 0 ? startDelimiter : 0;
        return data.substring(startDelimiter, data.length());
    }

    /**
     * A default display with a height of 320 or less counts as small, so 320 is small and 321 is
     * not.
     */
    public boolean isSmallScreen() {
        boolean isSmallScreen = activity.getWindowManager().getDefaultDisplay().getHeight() <= 320;
        logger.debugf("[EnrollmentForm][isSmallScreen] Small screen: %s", isSmallScreen);
        return isSmallScreen;
    }

    @Override
    public void onStartValidateUrl() {
        hideProcessingIndicator();
        activity.runOnUiThread(new ShowProgressTask(this));
    }

    @Override
    public void onEndValidateUrl() {
        activity.runOnUiThread(new DismissProgressTask(this));
    }

    @Override
    public void onResult(boolean success, EnrollmentModel enrollmentModel) {
        if (!success) {
            if (enrollmentModel.isHostNameValid() && !isAdditionalInfoVisible()) {
                toggleAdditionalInfoFieldsVisibility(true);
            } else {
                Toast.makeText(activity, StringResourceIds.error_invalid_url, Toast.LENGTH_SHORT).show();
            }
        }

        enableEnrollButton();
    }

    @Override
    public void onValidationComplete() {
        activity.finish();
    }

    @Override
    public void onValidationError(String message) {
        callback.onValidationError(message);
        enableEnrollButton();
    }

    @Override
    public void setupAndStartEnrollment(EnrollmentModel enrollmentModel) {
        callback.setupAndStartEnrollment(enrollmentModel);
        hideKeyboard();
    }

    EditText getScanField() {
        return scanField;
    }

    /**
     * Passes the application context together with this form, so EnrollmentForm2 reports back
     * through this form's callback methods.
     */
    private void registerEnrollmentReceiver() {
        final Context applicationContext = activity.getApplicationContext();
        enrollmentStarter.initialize(applicationContext, this);
    }

    /**
     * Does nothing but log an error when Mobiscan is unavailable. Otherwise it records the launch,
     * starts the Mobiscan activity, finishes the current one and sends a LAUNCHED message on the
     * bus. FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity.
     */
    final void launchMobiscan() {
        final ScanActivityProvider helper = mobiscanHelper;
        if (helper.isAvailable()) {
            mobiscanLaunched = true;
            final Intent intent = new Intent(context, helper.getActivityClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
            activity.finish();
            eventBus.sendMessage(Message2.create("net.quaritor.mobiscan.LAUNCHED"));
        } else {
            logger.errorf("[EnrollmentActivity][onMenuItemSelected] Mobiscan Main activity wasn't defined.");
        }
    }

    /**
     * The enroll button must be looked up before ImeSubmitListener and attachListeners use it, and
     * scanField must be looked up before setupScanField.
     */
    private void initializeControls() {
        logger.debug("[EnrollmentForm][initializeControls] start .");
        enrollmentIdField = (EditText) activity.findViewById(Id.EnrollmentIdField);
        deviceClassField = (EditText) activity.findViewById(Id.EnrollmentDeviceClass);
        siteNameField = (EditText) activity.findViewById(Id.EnrollmentSiteName);
        hintView = (TextView) activity.findViewById(Id.EnrollmentHint);
        enrollButton = (Button) activity.findViewById(Id.EnrollmentBtn);

        mobiscanContainer = activity.findViewById(Id.MobiscanBtnView);
        mobiscanButton = (ImageButton) activity.findViewById(Id.MobiscanBtn);
        processingView = activity.findViewById(Id.processing);

        enrollmentIdField.setImeOptions(EditorInfo.IME_ACTION_GO);
        enrollmentIdField.setOnEditorActionListener(new ImeSubmitListener(activity, enrollButton));
        enrollmentIdField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength)});

        enrollButton.setVisibility(View.VISIBLE);
        attachListeners();

        processingView.setVisibility(View.GONE);

        if (mobiscanHelper.isAvailable()) {
            mobiscanContainer.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the container's space in the layout while hiding
            // it.
            mobiscanContainer.setVisibility(View.INVISIBLE);
        }

        siteNameField.setOnFocusChangeListener(new HintFocusListener(StringResourceIds.EnrollmentSiteName, siteNameField));
        deviceClassField.setOnFocusChangeListener(new HintFocusListener(StringResourceIds.EnrollmentDeviceClass, deviceClassField));

        scanField = (EditText) activity.findViewById(Id.scanField);
        setupScanField();

        final ImageView logoView = (ImageView) activity.findViewById(Id.mobiLogo);
        logoView.setImageDrawable(activity.getResources().getDrawable(logoProvider.getLogoId()));
        logger.debug("[EnrollmentForm][initializeControls] end.");
    }

    private void updateStateFromBundle(Bundle bundle) {
        logger.debug("[EnrollmentForm][updateStateFromBundle] start .");
        // A null bundle means a fresh start, so the form opens in the first stage; toggling also
        // sets the button text and hint and enables the button.
        final boolean additionalInfoVisible = bundle != null && bundle.getBoolean("isAdditionalInfoVisible");
        toggleAdditionalInfoFieldsVisibility(additionalInfoVisible);

        if (bundle != null && bundle.getBoolean("isProgressDialogVisible")) {
            progressVisible = activity.showProgressDialog(progressDialog);
        }
        logger.debug("[EnrollmentForm][updateStateFromBundle] end.");
    }

    /**
     * This method alone sets the visibility that isAdditionalInfoVisible reads. In the second
     * stage the ID field is hidden, site name and device class are shown, and the button reads as
     * continue.
     */
    private void toggleAdditionalInfoFieldsVisibility(boolean visible) {
        logger.debug("[EnrollmentForm][toggleAdditionalInfoFieldsVisibility] start.");
        enrollmentIdField.setVisibility(visible ? View.GONE : View.VISIBLE);
        deviceClassField.setVisibility(visible ? View.VISIBLE : View.GONE);
        siteNameField.setVisibility(visible ? View.VISIBLE : View.GONE);

        enrollButton.setText(visible ? StringResourceIds.str_btn_continue : StringResourceIds.EnrollButtonText);

        String hint;
        if (visible) {
            hint = activity.getString(StringResourceIds.EnrollmentAdditionalInfoHintText);
        } else {
            hint = activity.getString(StringResourceIds.EnrollmentHintText);
        }

        hintView.setText(hint);
        logger.debug("[EnrollmentForm][toggleAdditionalInfoFieldsVisibility] end.");
        enableEnrollButton();
    }

    /**
     * Empty input returns false with no message. Input that is not enrollment input returns false
     * and reports an error through callback. Only valid enrollment input returns true.
     */
    private boolean validatePinFieldInput(String input) {
        logger.debug("[EnrollmentForm][validatePinFieldInput] start.");
        boolean success = false;
        if (!TextUtils.isEmpty(input)) {
            if (!EnrollmentForm2.isEnrollmentInput(input)) {
                callback.onValidationError(activity.getString(StringResourceIds.EnrollmentWrongInput));
            } else {
                logger.debug("[EnrollmentForm][validatePinFieldInput] end.");
                success = true;
            }
        }
        return success;
    }

    /**
     * The watcher is removed before it is added, so the calls from onCreate and every onResume
     * never attach it twice.
     */
    private void setupScanField() {
        scanField.setFocusable(true);
        scanField.setFocusableInTouchMode(true);
        scanField.removeTextChangedListener(scanWatcher);
        scanField.addTextChangedListener(scanWatcher);
        scanField.requestFocus();
    }

    @ApiMarker
    void startEnrollment() {
        hideProcessingIndicator();
        hideKeyboard();
        if (deviceStatus.isNetworkConnected()) {
            submitEnrollment();
        } else {
            showNoConnectionError();
        }
    }

    private void submitEnrollment() {
        executor.execute(new EnrollmentRunTask(this));
    }

    /**
     * Runs on the executor thread. The button is disabled before enrolling, so repeated taps are
     * blocked until onResult or onValidationError re-enables it. Site name and device class are
     * sent only in the second stage, and isHostName is true only in the first: pin "abc" in the
     * first stage gives a model of ("abc", "", "") enrolled as a host name.
     */
    final void checkEnrollmentAndConnect() {
        final String pin = enrollmentIdField.getText().toString().trim();
        if (validatePinFieldInput(pin)) {
            disableEnrollButton();
            final String siteName = isAdditionalInfoVisible() ? siteNameField.getText().toString() : "";
            final String deviceClass = isAdditionalInfoVisible() ? deviceClassField.getText().toString() : "";
            logger.debugf("[%s][checkEnrollmentAndConnect] pin=%s, siteName=%s, deviceClass=%s", getLogTag(), pin, siteName, deviceClass);
            final boolean isHostName = !isAdditionalInfoVisible();
            final EnrollmentModel enrollmentModel = enrollmentFactory.createEnrollmentModel(pin, siteName, deviceClass);
            enrollmentStarter.enroll(enrollmentModel, isHostName);
        }
    }

    private void hideKeyboard() {
        final InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * The second stage is detected from the device class field's visibility rather than from a
     * separate flag.
     */
    private boolean isAdditionalInfoVisible() {
        return deviceClassField.getVisibility() == View.VISIBLE;
    }

    private String getFormattedEnrollmentId() {
        return PasswordUtils.stripNegation(enrollmentIdField.getText().toString().trim());
    }

    /**
     * Posted to the UI thread because receive and checkEnrollmentAndConnect may call this from
     * other threads.
     */
    private void enableEnrollButton() {
        activity.runOnUiThread(new EnableEnrollButtonTask(this));
    }

    private void disableEnrollButton() {
        activity.runOnUiThread(new DisableEnrollButtonTask(this));
    }

    /**
     * Uses the runtime class, so a subclass logs under its own simple name.
     */
    final String getLogTag() {
        return getClass().getSimpleName();
    }

    private void clearInputFields() {
        activity.runOnUiThread(new ClearFieldsTask(this));
    }

    private void hideProcessingIndicator() {
        activity.runOnUiThread(new HideProcessingTask(this));
    }

    /**
     * Unlike launchMobiscan, this neither checks availability nor finishes the activity or sends
     * the bus message; it only adds the scan data under scannerDataKey.
     */
    private void launchMobiscanWithData(String data) {

        final Intent intent = new Intent(context, mobiscanHelper.getActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        mobiscanLaunched = true;
        intent.putExtra(scannerDataKey, data);
        context.startActivity(intent);
    }

    private void showInvalidBarcodeError() {
        activity.runOnUiThread(new InvalidBarcodeToastTask(this));
    }

    private void showNoConnectionError() {
        activity.runOnUiThread(new NoConnectionToastTask(this));
    }

    /**
     * Package-visible view fields let the Runnable task classes reach them; all are null until
     * initializeControls runs in onCreate.
     */
    EditText enrollmentIdField;
    EditText scanField;
    private EditText deviceClassField;
    private EditText siteNameField;
    Button enrollButton;
    private TextView hintView;
    private ImageButton mobiscanButton;
    View mobiscanContainer;
    View processingView;
    SafeProgressDialog progressDialog;
    private EnrollmentFormCallbacks callback;
    BaseEnrollmentActivity activity;
    /**
     * Set in onPause and written back into the ID field in onResume.
     */
    private String savedEnrollmentId;
    /**
     * Feeds scanner text back into this form through its ScannerInputHandler methods;
     * setupScanField attaches it to scanField.
     */
    private final ScannerInputTextWatcher scanWatcher = new ScannerInputTextWatcher(this);
    /**
     * Set to true by both Mobiscan launch paths and never set back to false in this class.
     */
    private boolean mobiscanLaunched;
    /**
     * Holds the result of the last show or dismiss call made through the progress tasks;
     * onSaveInstanceState saves it so the dialog can be shown again after recreation.
     */
    boolean progressVisible;

    @ApiMarker
    void setActivity(BaseEnrollmentActivity activity) {
        this.activity = activity;
    }
}
