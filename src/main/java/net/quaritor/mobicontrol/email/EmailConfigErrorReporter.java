/*
 * Turns a nonzero email configuration result code into a localized text and sends it to DS as a
 * DEVICE_ERROR event with ERROR severity. report picks the message table from the stage, fills the
 * email config error resource, and hands the text to the message bus. A bus failure is logged and
 * not rethrown, so callers never see a reporting error.
 */
package net.quaritor.mobicontrol.email;

import android.content.Context;
import android.util.SparseArray;

import com.google.inject.Inject;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.email.account.EmailErrorMessages;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageBusException;
import net.quaritor.mobicontrol.util.func.collections.Maps2;

/**
 * Reports email configuration errors.
 *
 */
public class EmailConfigErrorReporter {
    public static final int SUCCESS_CODE = 0;
    public static final int ERROR_CODE = 1;
    private static final int OTHER_ERROR_CODE = 8;
    /**
     * Texts for stage 1 (adding a configuration), keyed by result codes 0 through 8.
     */
    private static final SparseArray<String> ERROR_MESSAGES = Maps2.sparseArrayOf(0, "Success", 1, "Activation error", 2, "Authentication error", 3, "I/O error", 4, "Security policy unsupported", 5, "Protocol version unsupported", 6, "General security error", 7, "Error when saving account to database", 8, "Other errors");
    /**
     * Texts for every stage other than 1; only codes 0 and 1 have entries here.
     */
    private static final SparseArray<String> DELETE_MESSAGES = Maps2.sparseArrayOf(0, "Success", 1, "Fail for delete");
    private final Context context;
    private final MessageBus dsSender;
    private final LogDispatcher logger;

    @Inject
    public EmailConfigErrorReporter(Context context, MessageBus dsSender, LogDispatcher logger) {
        this.context = context;
        this.dsSender = dsSender;
        this.logger = logger;
    }

    public void report(int stage, int errorReason, String logSource) {
        // Code 0 means success, so nothing is built or sent for it.
        if(errorReason != 0) {
            String errorMessage = buildMessage(stage, errorReason, logSource);
            sendReport(errorMessage);
        }

    }

    /**
     * Stage 1 reads ERROR_MESSAGES and any other stage reads DELETE_MESSAGES. A code missing from
     * the chosen table falls back to the "Other errors" entry of ERROR_MESSAGES, even for delete.
     * For example, stage 3 with code 2 gives "Other errors".
     */
    public static String getErrorMessage(int errorCode, int stage) {
        SparseArray outMessages;
        if(1 == stage) {
            outMessages = ERROR_MESSAGES;
        } else {
            outMessages = DELETE_MESSAGES;
        }

        return (String)outMessages.get(errorCode, ERROR_MESSAGES.get(8));
    }

    private String buildMessage(int stage, int errorReason, String logSource) {
        // Stages other than 1 and 3 keep this generic default text and never show the result code.
        String resultMsg = this.context.getString(EmailErrorMessages.getDefaultErrorResource());
        if(stage == 1) {
            resultMsg = this.context.getString(StringResourceIds.error_email_config, new Object[]{"MDM_ADD_CONFIG", logSource, getErrorMessage(errorReason, stage)});
        } else if(stage == 3) {
            resultMsg = this.context.getString(StringResourceIds.error_email_config, new Object[]{"MDM_DELETE_CONFIG", logSource, getErrorMessage(errorReason, stage)});
        }

        return resultMsg;
    }

    private void sendReport(String message) {
        try {
            this.dsSender.sendMessage(DsMessage.createWithSeverity(message, SecurityEventType.DEVICE_ERROR, MessageSeverity.ERROR));
        } catch (MessageBusException e) {
            // The exception is logged together with the reporter's class instead of being
            // propagated.
            this.logger.errorf("[%s] Failed sending config error report to DS, err=%s", new Object[]{this.getClass(), e});
        }

    }
}
