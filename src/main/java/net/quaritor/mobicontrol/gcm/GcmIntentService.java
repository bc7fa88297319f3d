/*
 * Receives GCM callbacks and keeps the shared FULL_MSG_SERVICE_NAME setting current: a
 * registration id string after registering, or a negative int code after an error or
 * unregistering. Incoming messages carry a script in the "script" extra, which is parsed and run
 * by the command executor. Dependencies are field-injected in onCreate, so every callback relies
 * on onCreate having run. Error ids are matched against ERROR_MAP, which pairs each with a stored
 * code and a string resource used for a journal warning and a toast.
 */
package net.quaritor.mobicontrol.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.ScriptParser;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.toast.ToastNotifier;

/**
 * Intent service for processing C2D messages.
 */
public class GcmIntentService extends GCMBaseIntentService {
    private static final String ACCOUNT_MISSING = "ACCOUNT_MISSING";
    private static final String AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";
    private static final String TOO_MANY_REGISTRATIONS = "TOO_MANY_REGISTRATIONS";
    private static final String INVALID_SENDER = "INVALID_SENDER";
    private static final String PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";
    private static final String INVALID_PARAMETERS = "INVALID_PARAMETERS";
    private static final String SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    /**
     * Maps an upper-cased GCM error id to its stored code and message resource; it is filled once
     * in the static block and only read afterwards.
     */
    private static final Map<String, ErrorCode> ERROR_MAP = new HashMap<String, ErrorCode>();
    /**
     * All codes are negative ints, stored under the same key that otherwise holds the registration
     * id string.
     */
    static final int CODE_SERVICE_DISABLED = -1;
    public static final int CODE_SERVICE_NOT_AVAILABLE = -2;
    static final int CODE_ACCOUNT_MISSING = -3;
    static final int CODE_TOO_MANY_REGISTRATIONS = -4;
    static final int CODE_AUTHENTICATION_FAILED = -5;
    static final int CODE_INVALID_SENDER = -6;
    static final int CODE_PHONE_NOT_SUPPORTED = -7;
    static final int CODE_INVALID_PARAM = -8;

    static {
        ERROR_MAP.put(ACCOUNT_MISSING, new ErrorCode(CODE_ACCOUNT_MISSING, StringResourceIds.gcm_account_missing));
        ERROR_MAP.put(INVALID_PARAMETERS, new ErrorCode(CODE_INVALID_PARAM, StringResourceIds.gcm_invalid_parameter));
        ERROR_MAP.put(AUTHENTICATION_FAILED, new ErrorCode(CODE_AUTHENTICATION_FAILED, StringResourceIds.gcm_authentication_failed));
        // Here and for SERVICE_NOT_AVAILABLE, the resource slot holds CODE_SERVICE_DISABLED, which
        // is negative, so onError stores the code but reports no message.
        ERROR_MAP.put(INVALID_SENDER, new ErrorCode(CODE_INVALID_SENDER, CODE_SERVICE_DISABLED));
        ERROR_MAP.put(TOO_MANY_REGISTRATIONS, new ErrorCode(CODE_TOO_MANY_REGISTRATIONS, StringResourceIds.gcm_too_many_registrations));
        ERROR_MAP.put(PHONE_REGISTRATION_ERROR, new ErrorCode(CODE_PHONE_NOT_SUPPORTED, StringResourceIds.gcm_phone_registration_error));
        ERROR_MAP.put(SERVICE_NOT_AVAILABLE, new ErrorCode(CODE_SERVICE_NOT_AVAILABLE, CODE_SERVICE_DISABLED));
    }

    @Inject
    private CommandExecutor commandExecutor;
    @Inject
    private ScriptParser scriptParser;
    @Inject
    private LogDispatcher logger;
    @Inject
    private EventJournal journal;
    @Inject
    private SettingsStorage settingsStorage;
    @Inject
    private ToastNotifier toastManager;

    public GcmIntentService() {
        super("GCM Service", GcmHelper.GCM_SENDER_ID);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fills the @Inject fields from the application injector; the callbacks below all use
        // those fields.
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    protected void onMessage(Context context, Intent msg) {
        logger.info("[GCM][onMessage] onMessage:" + msg);
        final Bundle data = msg.getExtras();
        // A message without extras is logged as an error and dropped.
        if (data == null) {
            logger.errorf("[GCM][onMessage] failed to process (no data)");
        } else {
            processMessage(data);
        }
    }

    @Override
    public void onError(Context context, String errorId) {
        logger.errorf(String.format("c2dm onError message[%s]", errorId));
        // Unknown error ids fall back to CODE_SERVICE_DISABLED with no user message. For example,
        // "account_missing" upper-cases to ACCOUNT_MISSING, which stores -3 and shows
        // gcm_account_missing.
        int errorCode = CODE_SERVICE_DISABLED;
        final String errorIdUpperCase = errorId.toUpperCase();
        if (ERROR_MAP.containsKey(errorIdUpperCase)) {
            final ErrorCode code = ERROR_MAP.get(errorIdUpperCase);
            errorCode = code.getCode();
            int resId = code.getResourceId();
            if (resId > 0) {
                reportError(context, resId);
            }
        }

        // The code is stored in every case, replacing any earlier registration id.
        settingsStorage.setValue(GcmHelper.FULL_MSG_SERVICE_NAME, StorageValue.ofInt(errorCode));
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        // The registration id replaces any error code stored earlier by GcmHelper or onError.
        settingsStorage.setValue(GcmHelper.FULL_MSG_SERVICE_NAME, StorageValue.ofString(regId));
        journal.logInfo(context.getString(StringResourceIds.str_eventlog_gcm_registered));
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        journal.logInfo(context.getString(StringResourceIds.str_eventlog_gcm_unregistered));
        // After unregistering, the key holds CODE_SERVICE_DISABLED, the same value an unknown
        // error leaves.
        settingsStorage.setValue(GcmHelper.FULL_MSG_SERVICE_NAME, StorageValue.ofInt(CODE_SERVICE_DISABLED));
    }

    private void processMessage(final Bundle msg) {
        final String rawScript = msg.getString("script");
        // A message without a "script" extra is logged as a warning and ignored.
        if (rawScript == null) {
            logger.warning("[GcmIntentService][onMessage] - received rawScript without actual script.");
        } else {
            processScript(rawScript);
        }
    }

    private void processScript(String rawScript) {
        logger.debugf("[GcmIntentService][processScript] - begin - rawScript: %s", rawScript);
        // Each '|' becomes a newline, so a script sent as "a|b" is parsed as two lines.
        rawScript = rawScript.replace('|', '\n');
        // The command result is only logged at debug level; nothing else is done with it.
        final CommandResult resultType = commandExecutor.execute(scriptParser.parse(rawScript), null);
        logger.debugf("[GcmIntentService][processScript] - script execution resultType: %s", resultType);
        logger.debug("[GcmIntentService][processScript] - end");
    }

    /**
     * Writes the message to the event journal as a warning and also shows it as a short toast.
     */
    private void reportError(Context context, int resId) {
        final String msg = context.getString(resId);
        journal.logWarning(msg);
        toastManager.showShort(msg);
    }

}
