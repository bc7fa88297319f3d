/*
 * Reacts to three internal messages: a password policy being applied, the user becoming present,
 * and the outcome of a password reset. Policy-applied and user-present messages trigger a
 * compliance check, but only while device admin is active. Reset messages are reported to the log,
 * event journal and message bus whatever the admin state. Every message then passes through
 * ensureKeyguardQuality, which acts only on user-present: if the keystore wants a storage
 * password, it schedules a delayed re-check that requests a keystore unlock when the active policy
 * sets a minimum password length.
 */
package net.quaritor.mobicontrol.auth.receiver;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.inject.Inject;

import java.util.Timer;
import java.util.TimerTask;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.auth.PasswordPolicyException;
import net.quaritor.mobicontrol.auth.PasswordPolicyNotificationManager;
import net.quaritor.mobicontrol.auth.PasswordPolicyProcessor;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.device.security.KeyStoreLockManager;
import net.quaritor.mobicontrol.device.security.KeyStoreState;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.encryption.EncryptionController;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

/**
 * This (internal) message listener listens to password or policy change.<br>
 * Upon password change listener verifies if the policy applied is complying to
 * the new policy.<br>
 * Also acts as a reference monitor to verify disk crypto password.
 */
@Subscribe({ @ActionFilter("net.quaritor.mobicontrol.password-policy-applied"),
        @ActionFilter("net.quaritor.mobicontrol.BroadcastReceiver.USER_PRESENT"),
        @ActionFilter("net.quaritor.mobicontrol.auth.RESET_PASSWORD") })
public class PasswordOrPolicyChangedListener implements MessageReceiver {

    // Compared with Build.VERSION.SDK_INT, so the keystore handling runs only on API level 14 and
    // above.
    private static final int ICS = 14;
    // Delay in milliseconds given to Timer.schedule before the keystore state is read again.
    private static final int KEYGUARD_CHECK_DELAY = 3000;

    // Read only inside the delayed keystore task, to get the active policy's minimum password
    // length.
    @javax.inject.Inject
    PasswordPolicyProcessor passwordPolicyProcessor;

    @Inject
    private PasswordPolicyNotificationManager passwordPolicyNotificationManager;

    @Inject
    private Context context;

    @Inject
    LogDispatcher logger;

    @Inject
    private EventJournal eventJournal;

    @Inject
    private MessageBus messageBus;

    @Inject
    private EncryptionController storageEncryptionProcessor;

    @Inject
    DeviceAdministrationManager deviceAdministrationManager;

    @Inject
    KeyStoreLockManager keyStoreLockManager;

    @Override
    public void receive(final Message2 intent) {
        Log.i("soti", "[PasswordOrPolicyChangedListener][receive] Message=" + intent);
        // Admin state is tested first. With admin inactive, a policy-applied or user-present
        // message skips the compliance check and matches neither branch. A reset message fails the
        // first test on its destination and reaches the else-if whether admin is active or not.
        if (deviceAdministrationManager.isAdminActive()
                && (intent.isDestination("net.quaritor.mobicontrol.password-policy-applied")
                || intent.isDestination("net.quaritor.mobicontrol.BroadcastReceiver.USER_PRESENT"))) {
            try {
                passwordPolicyNotificationManager.checkPolicyCompliance();
            } catch (PasswordPolicyException e) {
                // A compliance failure is only logged, so ensureKeyguardQuality still runs
                // afterwards.
                logger.errorWithCause("Exception ", e);
            }
        } else if (intent.isDestination("net.quaritor.mobicontrol.auth.RESET_PASSWORD")) {
            handlePasswordReset(intent);
        }
        // Called for every message after whichever branch ran; the method itself filters for
        // user-present.
        ensureKeyguardQuality(intent);
    }

    @ApiMarker
    static PasswordOrPolicyChangedListener newInstance(final DeviceAdministrationManager deviceAdministrationManager,
                                                       final Context context, final LogDispatcher logger, final EventJournal eventJournal,
                                                       final MessageBus messageBus, final EncryptionController storageEncryptionProcessor) {
        // Fills the context, logger, journal, message bus, encryption controller and admin manager
        // fields. The password policy processor, the notification manager and the keystore lock
        // manager are not assigned here.
        final PasswordOrPolicyChangedListener listener = new PasswordOrPolicyChangedListener();
        listener.context = context;
        listener.logger = logger;
        listener.eventJournal = eventJournal;
        listener.messageBus = messageBus;
        listener.storageEncryptionProcessor = storageEncryptionProcessor;
        listener.deviceAdministrationManager = deviceAdministrationManager;
        return listener;
    }

    /**
     * When the user is present and the keystore requires a storage password,
     * requests a keystore unlock after a delay if the active policy demands a password.
     */
    private void ensureKeyguardQuality(final Message2 intent) {
        if (intent.isDestination("net.quaritor.mobicontrol.BroadcastReceiver.USER_PRESENT") && Build.VERSION.SDK_INT >= ICS) {

            // The state is read once here to decide whether to schedule anything. It is read again
            // in the task, together with the admin state, because either can change during the
            // delay; the unlock is requested only if both still hold afterwards.
            if (keyStoreLockManager.getState() == KeyStoreState.REQUIRE_STORAGE_PASSWORD) {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (keyStoreLockManager.getState() == KeyStoreState.REQUIRE_STORAGE_PASSWORD
                                && deviceAdministrationManager.isAdminActive()) {
                            try {
                                // A minimum length of zero is taken to mean no password is
                                // demanded, so no unlock is requested; for example, a policy with
                                // minimum length 4 leads to unlock(true).
                                if (passwordPolicyProcessor.getActivePolicy().getPasswordMinimumLength() > 0) {
                                    logger.info("[PasswordOrPolicyChangedListener.ensureKeyguardQuality][run] Requesting keystore unlock ..");
                                    keyStoreLockManager.unlock(true);
                                }
                            } catch (PasswordPolicyException e) {
                                logger.errorWithCause("[PasswordOrPolicyChangedListener.ensureKeyguardQuality][run]" +
                                        " Failed to get password policy", e);
                            }
                        }
                    }
                }, KEYGUARD_CHECK_DELAY);
            }
        }
    }

    private void handlePasswordReset(final Message2 intent) {
        // Any action other than "success" is treated as a failed reset.
        if (intent.isAction("success")) {
            final String message = context.getResources().getString(StringResourceIds.str_eventlog_action_reset_password);
            logger.info(message);
            eventJournal.logInfo(message);
            messageBus.sendMessage(DsMessage.createWithSeverity(message, SecurityEventType.CUSTOM_MESSAGE, MessageSeverity.INFO));
        } else {

            // Internal storage encryption decides how the failure is reported. Encrypted devices
            // get the failed-by-encryption text, logged as a warning and sent at WARN severity.
            // Others get the generic failure text, logged as an error and sent at ERROR severity.
            final boolean isSecureLock = storageEncryptionProcessor.isInternalEncrypted();
            final String errMessage = context.getString(
                    isSecureLock ? StringResourceIds.str_eventlog_action_reset_failed_by_encryption
                            : StringResourceIds.str_eventlog_action_reset_fail);

            if (isSecureLock) {
                logger.warning(errMessage);
                eventJournal.logWarning(errMessage);
            } else {
                logger.errorf(errMessage);
                eventJournal.logError(errMessage);
            }

            // The same text goes to the local log, the event journal and the message bus, so all
            // three records of one reset carry the same wording.
            messageBus.sendMessage(DsMessage.createWithSeverity(errMessage, SecurityEventType.CUSTOM_MESSAGE,
                    (isSecureLock ? MessageSeverity.WARN : MessageSeverity.ERROR)));
        }
    }

}
