/*
 * Broadcast receiver that inspects outgoing-call and phone-state intents and blocks numbers the
 * call policy rejects. After confirming the application injector exists it injects its own fields.
 * For an outgoing call it clears the result data so the dialed number is dropped, and for a
 * ringing incoming call it asks CallPolicyProcessor to cancel the call. Other actions and other
 * phone states are ignored.
 */
package net.quaritor.mobicontrol.phone;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.BroadcastReceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class PhoneCallReceiver extends BroadcastReceiverWrapper {

    @Inject
    private CallPolicyProcessor callPolicyProcessor;

    @Inject
    private LogDispatcher logger;

    @Override
    public void onProcess(Context context, Intent intent) {
        // Fields are injected on each broadcast, so this check must come first; returning here
        // keeps logger and callPolicyProcessor from being used while null.
        if (!BaseApplication.hasInjector()) {
            // Without the injector the intent cannot be processed
            Log.e("soti", "Application is not ready to process this intent: " + intent);
            return;
        }
        BaseApplication.getInjector().injectMembers(this);

        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            logger.debugf("[call]outgoing call [%s]", phoneNumber);
            if (callPolicyProcessor.isOutgoingNumberBlocked(phoneNumber)) {
                logger.debugf("[call]outgoing call deny [%s]", phoneNumber);
                // Setting null result data on the ordered NEW_OUTGOING_CALL broadcast tells the
                // platform not to place the call.
                setResultData(null);
            }
        } else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // Only the RINGING state is acted on, which is when the incoming number is read and
            // the call can be rejected; other states fall through with no action.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                logger.debugf("[call]incoming call [%s]", phoneNumber);
                if (callPolicyProcessor.isIncomingNumberBlocked(phoneNumber)) {
                    logger.debugf("[call]incoming deny [%s]", phoneNumber);
                    callPolicyProcessor.cancelCall();
                }
            }
        }
    }
}
