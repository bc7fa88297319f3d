/*
 * Drives one device enrollment as a chained task and turns its outcome into a result on the
 * controller passed to processWith. processWith checks the network first. For a direct enrollment
 * it writes connection settings and certificates and asks the service to connect; otherwise it
 * builds an enrollment model and hands it to the enrollment service. The outcome then arrives
 * asynchronously as bus messages to receive, which ends the controller on success or reports a
 * temporary error on failure. A 60-second timer reports failure if no outcome arrives; start
 * messages restart it and final outcomes cancel it.
 */
package net.quaritor.mobicontrol.common.agent.task;

import android.text.TextUtils;

import com.google.common.base.Optional;

import java.util.Arrays;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import net.quaritor.message.SyncResult;
import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.mobicontrol.annotation.VisibleForTesting;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.common.kickoff.services.AuthResultChecker;
import net.quaritor.mobicontrol.common.kickoff.services.BaseEnrollmentActivityController;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentIdError;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentManager;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentModel;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffCauseException;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffDetailedException;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffException;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.ssl.RootCertificateManager;
import net.quaritor.ssl.RootCertificateStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Handles the enrollment task
 */
public class EnrollmentConfigurationTask extends BaseTask {

    private static final int MIN_ATTEMPTS = 1;
    private static final int DEFAULT_TIMEOUT_SECONDS = 60;
    private static final int ONE_SECOND_MS = 1000;
    /**
     * 60 × 1000 = 60000 ms, the window each startTimeout call opens.
     */
    private static final int ENROLLMENT_TIMEOUT_MS = DEFAULT_TIMEOUT_SECONDS * ONE_SECOND_MS;

    private final EnrollmentManager enrollmentConfigFactory;
    private final BaseEnrollmentActivityController enrollmentService;
    private final NetworkInfoProvider connectivityChecker;
    private final MessageBus messageBus;
    private final RootCertificateStorage rootCertificateStorage;
    private final ConnectionConfig connectionConfig;
    private final ConnectionSettings settingsWriter;
    private final LogDispatcher logger;
    private final RootCertificateManager rootCertificateManager;

    /**
     * Set by processWith and called on the completion and failure paths, so messages must not
     * reach receive before processWith has run, or those paths find it null.
     */
    private JobController chainCallback;

    /**
     * Holds the one pending timeout, or null when none is armed.
     */
    private Timer timeoutTimer;

    public EnrollmentConfigurationTask(@NotNull final MessageBus messageBus,
                                       @NotNull final EnrollmentManager enrollmentConfigFactory,
                                       @NotNull final BaseEnrollmentActivityController enrollmentService,
                                       @NotNull final NetworkInfoProvider connectivityChecker,
                                       @NotNull final EventJournal eventJournal,
                                       @NotNull final RootCertificateStorage rootCertificateStorage,
                                       @NotNull final RootCertificateManager rootCertificateManager,
                                       @NotNull final ConnectionConfig connectionConfig,
                                       @NotNull final ConnectionSettings settingsWriter,
                                       @NotNull final LogDispatcher logger
    ) {
        super(eventJournal);
        this.messageBus = messageBus;
        this.enrollmentConfigFactory = enrollmentConfigFactory;
        this.enrollmentService = enrollmentService;
        this.connectivityChecker = connectivityChecker;
        this.rootCertificateStorage = rootCertificateStorage;
        this.rootCertificateManager = rootCertificateManager;
        this.connectionConfig = connectionConfig;
        this.settingsWriter = settingsWriter;
        this.logger = logger;
    }

    private static boolean isCriticalEnrollmentError(final Message2 message) {
        return BaseEnrollmentActivityController.isCriticalError(SyncResult.fromBundle(message.getExtras()));
    }

    private static boolean isAuthenticationNeeded(final Message2 message) {
        return AuthResultChecker.isAuthResult(SyncResult.fromBundle(message.getExtras()));
    }

    private static boolean isInvalidOsVersion(final Message2 message) {
        return SyncResult.fromBundle(message.getExtras()) == SyncResult.SYNC_RESULT_ERROR_INVALID_OS_VERSION;
    }

    /**
     * && binds tighter than ||, so an isDirect of "true" decides the result alone; otherwise both
     * IDs must be empty and enrollData must parse as a server URL. For example, isDirect null,
     * enrollmentId "", siteName null and a parsable enrollData give true, while the same input
     * with siteName "main" gives false. Boolean.parseBoolean treats null and any text other than
     * true, ignoring case, as false.
     */
    private static boolean isDirectEnrollment(final String enrollData, final String enrollmentId, final String siteName, final String isDirect) {
        return Boolean.parseBoolean(isDirect) || areBothEmpty(enrollmentId, siteName) && isValidEnrollmentId(enrollData);
    }

    private static boolean areBothEmpty(final String enrollmentId, final String siteName) {
        return TextUtils.isEmpty(enrollmentId) && TextUtils.isEmpty(siteName);
    }

    private static boolean isValidEnrollmentId(final String enrollData) {
        // parseServerUrl is only called when enrollData is non-null.
        return Optional.fromNullable(enrollData).isPresent() && EnrollmentManager.parseServerUrl(enrollData).isPresent();
    }

    @Override
    public void processWith(@NotNull final Queue<String> data,
                            @NotNull final Attributes attributes,
                            @NotNull final JobController chainCallback,
                            @NotNull final TaskExecutor taskExecutor) {

        this.chainCallback = chainCallback;

        // Reconnect is re-enabled at each start because onEnrollmentFailed turns it off.
        connectionConfig.setReconnectDisabled(false);
        // The timer is armed before the network check, so the no-network path below cancels it
        // right after reporting failure.
        startTimeout();
        if (connectivityChecker.isNetworkConnected()) {
            // Consumes the first five queue entries, in the order read by createEnrollmentConfig.
            final EnrollmentConfig enrollmentConfig = createEnrollmentConfig(data);
            if (enrollmentConfig.isDirectEnrollment()) {
                startConnection(enrollmentConfig);
            } else {
                doEnrollment(createEnrollmentRequest(enrollmentConfig));
            }
        } else {
            onEnrollmentFailed(StringResourceIds.str_enrollment_failed);
            cancelTimeout();
        }
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        logger.debugf("[EnrollmentConfigurationTask][receive] the message is:%s", message);
        // A start message opens a fresh 60-second window that replaces the one armed in
        // processWith.
        if (message.isDestination("net.quaritor.mobicontrol.enrollment.START")) {
            onEnrollmentStarted();
            startTimeout();
        } else if (isInvalidPlatformSignature(message)) {
            // An invalid platform signature error also completes the enrollment step
            onEnrollmentComplete();
            cancelTimeout();
        } else if (message.isDestination("net.quaritor.mobicontrol.enrollment.END")) {
            // MobileControl Enrollment is finished
            onEnrollmentComplete();
            cancelTimeout();
        } else if (message.isDestination("net.quaritor.mobicontrol.enrollment.FAIL")) {
            // A wrong OS version is checked first so it gets its own message. Otherwise an unknown
            // enrollment ID or a generic failure is reported.
            if (isInvalidOsVersion(message)) {
                logger.debug("[EnrollmentConfigurationV1Task][receive] enrollment rule does not permit this devices OS");
                onEnrollmentFailed(StringResourceIds.str_server_err_wrong_os_version);
                cancelTimeout();
            } else {
                if (SyncResult.fromBundle(message.getExtras()) == SyncResult.SYNC_ENROLLMENT_ID_NOT_FOUND) {
                    logError(StringResourceIds.enrollment_id_not_found);
                    onEnrollmentFailed(StringResourceIds.enrollment_id_not_found);
                } else {
                    logError(StringResourceIds.str_enrollment_failed);
                    onEnrollmentFailed(StringResourceIds.str_enrollment_failed);
                }
                cancelTimeout();
            }
        } else if (message.isDestination("net.quaritor.mobicontrol.BroadcastReceiver.NETWORK_CHANGED")
                || (message.isDestination("net.quaritor.mobicontrol.AGENT_CERTIFICATE") && message.getExtras().getBoolean("success"))
                ) {
            // Only a lost connection acts here, so with the network up the message is ignored and
            // the timer keeps running.
            if (!connectivityChecker.isNetworkConnected()) {
                logError(StringResourceIds.str_connection_error);
                onEnrollmentFailed(StringResourceIds.device_connection_kickoff_error);
                cancelTimeout();
            }
        } else if (message.isDestination("net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED")) {
            // Authentication needed only logs a warning and stops the timer, and on this path the
            // controller is neither ended nor given an error.
            if (isAuthenticationNeeded(message)) {
                logger.debug("[EnrollmentConfigurationTask][receive] is Authentication Needed to connect to DS");
                reportAuthenticationNeeded();
                cancelTimeout();
            } else if (isCriticalEnrollmentError(message)) {
                logger.debug("[EnrollmentConfigurationTask][receive] Connection to DS failed");
                logError(StringResourceIds.device_connection_to_server_kickoff_error);
            } else {
                logger.debug("[EnrollmentConfigurationTask][receive] Enrollment done to ES");
            }
        } else if (message.isDestinationAndAction("net.quaritor.mobicontrol.AGENT_CERTIFICATE", "failed")) {
            // ENROLLMENT_FAIL is already processed. Trigger failure in other cases.
            onEnrollmentFailed(StringResourceIds.str_failure_certificate_reject);
            cancelTimeout();
        }
    }

    @Override
    public void process(@NotNull final Queue<String> args, @NotNull final Attributes attributes) {
        // Only disarms the timer.
        cancelTimeout();
    }

    @VisibleForTesting
    EnrollmentConfig createEnrollmentConfig(final Queue<String> data) {
        logger.debugf("[EnrollmentConfigurationTask][createEnrollmentConfig] data = %s", Arrays.toString(data.toArray()));
        final String enrollData = data.poll();
        final String enrollmentId = data.poll();
        final String siteName = data.poll();
        final String netAddress = Optional.fromNullable(data.poll()).or("");
        final String isDirect = data.poll();
        final boolean directEnrollment = isDirectEnrollment(enrollData, enrollmentId, siteName, isDirect);

        final EnrollmentConfig enrollmentConfig = new EnrollmentConfig(enrollData, enrollmentId, siteName, netAddress, directEnrollment);

        logger.debugf("[EnrollmentConfigurationTask][createEnrollmentConfig] Enrollment configuration '%s'", enrollmentConfig);
        return enrollmentConfig;
    }

    private void startConnection(final EnrollmentConfig enrollmentConfig) {
        // Settings and certificates are written before the connect command is sent, so the
        // connection starts with them in place.
        applyCertificates(enrollmentConfig);
        logger.debug("[EnrollmentConfigurationTask][execute] start connection");
        messageBus.sendMessage(ServiceCommand.CONNECT_SILENT.asMessage());
    }

    private void reportAuthenticationNeeded() {
        logWarning(StringResourceIds.str_authentication_is_needed_to_connect_to_DS);
    }

    private void onEnrollmentStarted() {
        logger.debug("[EnrollmentConfigurationTask][onEnrollmentStarted] message UI_ENROLLMENT_STARTED");
        logInfo(StringResourceIds.str_enrollment_is_started);
    }

    private void onEnrollmentComplete() {
        logger.debug("[EnrollmentConfigurationTask][onEnrollmentComplete] message is Connected to Ds");
        logInfo(StringResourceIds.str_enrollment_is_done);
        chainCallback.end();
    }

    /**
     * Disables reconnect before sending the disconnect, then reports a TEMPORARY error with the
     * same message id that was logged. It can run on the timeout Timer's background thread as well
     * as on the caller's thread.
     */
    private void onEnrollmentFailed(int reason) {
        logger.info("[EnrollmentConfigurationTask][onEnrollmentFailed] ");
        connectionConfig.setReconnectDisabled(true);
        logWarning(reason);
        messageBus.sendMessage(ServiceCommand.DISCONNECT_SILENT.asMessage());
        chainCallback.reportError(FailureType.TEMPORARY, reason);
    }

    private void applyCertificates(EnrollmentConfig enrollmentConfig) {
        // Connection parameters are written on every call, while the certificate steps below run
        // only for a direct enrollment.
        settingsWriter.setConnectionParams(enrollmentConfig.getEnrollmentId(), enrollmentConfig.getSiteName(), enrollmentConfig.getDeviceClass());

        if (enrollmentConfig.isDirectEnrollment()) {
            final String rootCertificate = enrollmentConfig.getRootCertificate();
            // Backups are removed before the new root CA is stored and then imported from settings
            // storage.
            rootCertificateManager.removeBackupCertificates();
            rootCertificateStorage.storeRootCaForInstaller(rootCertificate);
            rootCertificateManager.importCertificatesFromSettingsStorage();
        }
    }

    private EnrollmentModel createEnrollmentRequest(final EnrollmentConfig enrollmentConfig) {
        return enrollmentConfigFactory.createEnrollmentModelFromRequest(enrollmentConfig);
    }

    private void doEnrollment(final EnrollmentModel enrollmentModel) {
        // Each enrollment exception maps to its own failure message, and every catch also disarms
        // the timer so the timeout cannot report the failure a second time.
        try {
            enrollmentService.enroll(enrollmentModel);
        } catch (KickoffDetailedException e) {
            logger.errorWithCause("[EnrollmentConfigurationV1Task][doEnrollment] ", e);
            onEnrollmentFailed(StringResourceIds.str_enrollment_failed_rule_not_for_device);
            cancelTimeout();
        } catch (EnrollmentIdError e) {
            logger.errorWithCause("[EnrollmentConfigurationV1Task][doEnrollment] ", e);
            onEnrollmentFailed(StringResourceIds.str_enrollment_failed);
            cancelTimeout();
        } catch (KickoffCauseException e) {
            logger.errorWithCause("[EnrollmentConfigurationTask][doEnrollment] ", e);
            onEnrollmentFailed(StringResourceIds.str_enrollment_failed_server_certificate);
            cancelTimeout();
        } catch (KickoffException e) {
            logger.errorWithCause("[EnrollmentConfigurationV1Task][doEnrollment] ", e);
            onEnrollmentFailed(StringResourceIds.str_enrollment_failed_rule);
            cancelTimeout();
        }
    }

    private void startTimeout() {
        // Cancelling first keeps at most one timer pending. A new Timer is created because a
        // cancelled java.util.Timer cannot schedule again.
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread after 60000 ms, and timeoutTimer is not cleared
                // when it fires.
                onEnrollmentFailed(StringResourceIds.str_enrollment_failed);
            }
        }, ENROLLMENT_TIMEOUT_MS);
    }

    private void cancelTimeout() {
        // Cancels, purges and clears the timer, so a repeated call finds null and does nothing.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    private boolean isInvalidPlatformSignature(final Message2 message) {
        // A matching message is also an ERROR_MESSAGE_RECEIVED message, so receive tests this
        // before the general error branch, which would otherwise take it. containsKey guards
        // getInt so that a missing extra is not read as a default value.
        return message.isDestination("net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED")
                && message.getExtras().containsKey(SyncResult.class.getSimpleName())
                && message.getExtras().getInt(SyncResult.class.getSimpleName()) == SyncResult.SYNC_RESULT_ERROR_INVALID_ANDROID_PLATFORM_SIGNATURE.getError();
    }
}
