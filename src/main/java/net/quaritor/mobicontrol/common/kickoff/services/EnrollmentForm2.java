/*
 * Decides how typed enrollment input is enrolled. enroll sends input with the URL flag set through
 * an asynchronous server check, and sends all other input straight to doEnroll. doEnroll either
 * calls setupAndStartEnrollment or reports a localized error. initialize must run before enroll,
 * because it stores the callbacks and loads the error texts that doEnroll uses.
 * EnrollmentFormUrlCheck reads the checkers, logger, callbacks and urlCheckTask fields directly,
 * and compares itself with urlCheckTask so that only the newest check reports back.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.kickoff.services.dse.HttpServerChecker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.sotiservices.LicenseServiceSettings;
import net.quaritor.mobicontrol.util.IpAddressUtils;
import net.quaritor.mobicontrol.util.PasswordUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Validates the enrollment input and starts the enrollment through the callbacks.
 */
public class EnrollmentForm2 {
    /**
     * Left package-private because EnrollmentFormUrlCheck reads these fields directly.
     */
    final HttpServerChecker httpServerChecker;
    final DeploymentServerChecker deploymentServerChecker;
    final LogDispatcher logger;
    private final LicenseServiceSettings enrollmentPolicy;

    EnrollmentFormCallbacks callbacks;

    /**
     * The most recently started URL check, replaced on each URL enroll. The task compares itself
     * with this field using Object equality to ignore older checks.
     */
    EnrollmentFormUrlCheck urlCheckTask;

    private String deviceClassError;
    private String siteNameError;
    private String wrongInputError;

    @Inject
    public EnrollmentForm2(
            @NotNull final LicenseServiceSettings enrollmentPolicy,
            @NotNull final HttpServerChecker httpServerChecker,
            @NotNull final DeploymentServerChecker deploymentServerChecker,
            @NotNull final LogDispatcher logger) {
        this.httpServerChecker = httpServerChecker;
        this.deploymentServerChecker = deploymentServerChecker;
        this.enrollmentPolicy = enrollmentPolicy;
        this.logger = logger;
    }

    public void initialize(final Context context, final EnrollmentFormCallbacks callbacks) {
        this.callbacks = callbacks;

        deviceClassError = context.getString(StringResourceIds.EnrollmentMissingDeviceClass);
        siteNameError = context.getString(StringResourceIds.EnrollmentMissingSiteName);
        wrongInputError = context.getString(StringResourceIds.EnrollmentWrongInput);
    }

    public void enroll(EnrollmentModel enrollmentModel, boolean reportSuccessOnly) {
        if (enrollmentModel.isEnrollmentUrlValid()) {
            // The previous check is cancelled first, and the task's own urlCheckTask comparison
            // stops a superseded check from starting enrollment.
            cancelUrlCheck();
            urlCheckTask = new EnrollmentFormUrlCheck(this, enrollmentModel, reportSuccessOnly);
            urlCheckTask.execute();
        } else {
            enrollIfValid(enrollmentModel);
        }
    }

    /**
     * onValidationComplete is sent only when doEnroll accepted the model; on failure doEnroll has
     * already sent onValidationError.
     */
    void enrollIfValid(EnrollmentModel enrollmentModel) {
        if (doEnroll(enrollmentModel)) {
            callbacks.onValidationComplete();
        }
    }

    /**
     * True when the text is a valid domain name, passes PasswordUtils.isValidOrNegatedValid, or
     * parses as a server URL; no model is built and no callback is called.
     */
    public static boolean isEnrollmentInput(String text) {
        return IpAddressUtils.isValidDomainName(text) || PasswordUtils.isValidOrNegatedValid(text) || isServerUrl(text);
    }

    /**
     * Tries the input kinds in a fixed order (URL flag, host name, enrollment ID) and starts
     * enrollment on the first match. A host name also needs a valid device class and then a valid
     * site name. Returns false exactly when an error text was sent. For example, a host-name model
     * with an empty device class gets deviceClassError, and its site name is never examined.
     */
    private boolean doEnroll(EnrollmentModel enrollmentModel) {
        boolean validationPassed = true;

        logger.debugf("[%s] Enrolling, the parameters are: %s ", getTagName(), enrollmentModel);
        // The production flag is the inverse of the model's isUrl, which the builder derives from
        // PasswordUtils.isNegated on the ID.
        enrollmentPolicy.setProduction(!enrollmentModel.isUrl());
        if (enrollmentModel.isEnrollmentUrlValid()) {
            logger.debugf("[%s] Enrolling using URL: %s", getTagName(), enrollmentModel.getEnrollmentId());
            callbacks.setupAndStartEnrollment(enrollmentModel);
        } else if (enrollmentModel.isHostNameValid()) {
            if (!enrollmentModel.isDeviceClassValid()) {
                logger.debug("[EnrollmentForm] Device Class is not valid, abort..");
                callbacks.onValidationError(deviceClassError);
                validationPassed = false;
            } else if (!enrollmentModel.isSiteNameValid()) {
                logger.debugf("[%s] Site Name is not valid, abort..", getTagName());
                callbacks.onValidationError(siteNameError);
                validationPassed = false;
            } else {
                logger.debugf("[%s] Enrolling using the IP Address or Host Name: %s", getTagName(), enrollmentModel.getEnrollmentId());
                callbacks.setupAndStartEnrollment(enrollmentModel);
            }
        } else if (enrollmentModel.isEnrollmentId()) {
            logger.debugf("[%s] Enrolling using the Enrollment ID: %s", getTagName(), enrollmentModel.getEnrollmentId());
            callbacks.setupAndStartEnrollment(enrollmentModel);
        } else {
            // None of the three input flags is set, so the generic wrong-input text is reported.
            callbacks.onValidationError(wrongInputError);
            validationPassed = false;
        }

        return validationPassed;
    }

    public static boolean isServerUrl(String appServerUrl) {
        return EnrollmentManager.parseServerUrl(appServerUrl).isPresent();
    }

    /**
     * Does nothing when no check has been started; cancel(true) may interrupt the worker thread of
     * a running check.
     */
    public void cancelUrlCheck() {
        if (urlCheckTask != null) {
            urlCheckTask.cancel(true);
        }
    }

    /**
     * The simple class name is the log tag, so a subclass logs under its own name.
     */
    private String getTagName() {
        return getClass().getSimpleName();
    }
}
