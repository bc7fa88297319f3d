/*
 * Singleton that holds the current Activity and the last dialog shown. displayDialog asks
 * CertVerifier for the chain's validation error type; an expired or not-yet-valid certificate
 * leads to the date adjust dialog, any other error leads to the user trust dialog with the given
 * listener, and no error shows nothing. Dialogs are built by providers and shown on the activity's
 * UI thread, one at a time, and requests made while no activity is set are dropped. Clearing the
 * activity dismisses the current dialog.
 */
package net.quaritor.ssl;

import android.app.Activity;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.security.cert.X509Certificate;

import net.quaritor.mobicontrol.MobiControlRuntimeException;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.ui.dialog.SafeDialog;

import org.jetbrains.annotations.NotNull;

/**
 * Used for display dialog: user trust prompt or adjust system date prompt.
 */
@Singleton
public class TrustDialogManager {
    public static final int HEX = 16;
    public static final String ORGANIZATION = "O";
    public static final String ORGANIZATIONAL_UNIT = "OU";
    public static final String NEWLINE = "\n";
    public static final String TWO_NEWLINE = "\n\n";

    private final MessageBus messageBus;
    private final LogDispatcher logger;

    private Activity activity;
    private SafeDialog dialog;

    /**
     * Public constructor to create the trust dialog manager
     */
    @Inject
    public TrustDialogManager(@NotNull MessageBus messageBus, @NotNull LogDispatcher logger) {
        logger.debug("[TrustDialogManager] created");
        this.messageBus = messageBus;
        this.logger = logger;
    }

    /**
     * Skips the request while a dialog is showing, so repeated failing connections do not stack
     * prompts.
     */
    public void asyncAction(final Provider<SafeDialog> provider) {
        if (activity == null) {
            logger.debug("[TrustDialogManager] [asyncAction] No activity to show prompt");
        } else {
            if (dialog == null || !dialog.isShowing()) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        doShowUserTrustPrompt(provider);
                    }
                });
            }
        }
    }

    /* package */ final void doShowUserTrustPrompt(Provider<SafeDialog> provider) {
        // The activity can be cleared between posting the runnable and running it, which ends in
        // this exception.
        if (activity == null) {
            throw new MobiControlRuntimeException("[TrustDialogManager] error, activity is null");
        }

        // The provider is invoked on the UI thread, and its dialog replaces the stored one.
        dialog = provider.get();
        dialog.show();
    }

    /**
     * Clears only when the same instance is passed, so a closing older activity does not clear a
     * newer one.
     */
    public void resetActivity(Activity act) {
        if (act == activity) {
            setActivity(null);
        }
    }

    /**
     * to get the activity object
     *
     * @return activity
     */
    @ApiMarker
    /* package */Optional<Activity> getActivity() {
        logger.debugf("[TrustDialogManager] [getActivity] [%s]", activity);
        return Optional.fromNullable(activity);
    }

    /**
     * to set the activity object
     */
    public void setActivity(Activity activity) {
        // The dismissed dialog stays referenced; asyncAction relies on isShowing rather than null.
        if (activity == null && dialog != null) {
            dialog.dismiss();
        }
        this.activity = activity;
        logger.debugf("[TrustDialogManager] [setActivity] [%s]", activity);
    }

    public void removeActivity(Activity activity) {
        if (this.activity == activity) {
            setActivity(null);
        }
    }

    /**
     * Used for display dialog: user trust prompt or adjust system date prompt.
     */
    public void displayDialog(
            CertVerifier certVerifier,
            final X509Certificate[] certChain,
            final String host,
            TrustDialogActionListener trustDialogActionListener
    ) {
        logger.debug("[TrustDialogManager][displayDialog] ");
        Optional<CertificateValidationErrorType> certificateValidationErrorType =
                certVerifier.getCertificateValidationErrorType(certChain);
        if (certificateValidationErrorType.isPresent()) {
            CertificateValidationErrorType errorType = certificateValidationErrorType.get();

            // Both providers receive the activity field as it is now, and certChain[0] requires a
            // chain with at least one certificate.
            if ((errorType == CertificateValidationErrorType.CERT_EXPIRED)
                    || (errorType == CertificateValidationErrorType.CERT_TIME_IS_NOT_VALID)) {
                asyncAction(new AdjustDateDialogProvider(new ConfigureSettingsListener(activity), certChain[0], activity,
                        messageBus, logger));
            } else {
                asyncAction(new UserTrustDialogProvider(trustDialogActionListener, certChain[0], host, activity, errorType,
                        messageBus, logger));
            }
        }
    }

}
