/*
 * Applies the stored call policy and decides for each call whether the number is blocked. doApply
 * reads the policy from storage and swaps in a new checker. Rollback replaces the checker with an
 * empty-policy one, and wipe also deletes the stored section. The two blocking checks normalize
 * the number and ask the current checker. When a call is blocked, they post notification and call
 * termination to the handler. The checker field is volatile, so a checker swapped in by apply or
 * rollback is visible to threads that check calls.
 */
package net.quaritor.mobicontrol.phone;

import android.os.Handler;
import android.text.TextUtils;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.reinforcement.AnnotatedReportingProcessor;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Singleton
public class CallPolicyProcessor extends AnnotatedReportingProcessor {

    private final LogDispatcher logger;
    private final CallPolicyManager callPolicyManager;
    private final Handler handler;
    final CallPolicyStorage policyStorage;
    final CallPolicyNotifier notifier;
    private volatile CallPolicyChecker policyChecker;

    @Inject
    public CallPolicyProcessor(
            @NotNull CallPolicyManager callPolicyManager,
            @NotNull CallPolicyStorage policyStorage,
            @NotNull AdminContext adminContext,
            @NotNull LogDispatcher logger,
            @NotNull CallPolicyNotifier notifier,
            @NotNull TaskExecutor taskExecutor,
            @NotNull Handler handler,
            @NotNull FeatureReportService featureReportService) {

        super(adminContext, taskExecutor, featureReportService);

        this.callPolicyManager = callPolicyManager;
        this.policyStorage = policyStorage;
        this.logger = logger;
        this.notifier = notifier;
        this.handler = handler;

        // Starts with an empty-policy checker, so calls can be checked before the first doApply.
        this.policyChecker = new CallPolicyChecker(CallPolicy.empty());
    }

    @Override
    public void doApply() throws FeatureException {
        CallPolicy currentPolicy = policyStorage.getPolicy();
        logger.debugf("[CallPolicyProcessor][doApply] call policy is:[%s]", currentPolicy);

        // A device without telephony fails only for a valid policy; an invalid one still applies.
        // When the exception is thrown, the previous checker stays in place.
        if (!callPolicyManager.isTelephonySupported() && currentPolicy.isValid()) {
            throw new FeatureException("callpolicy");
        }

        policyChecker = new CallPolicyChecker(currentPolicy);
    }

    @Override
    public void doWipe() throws FeatureException {
        policyStorage.clean();
        // Storage is deleted first, so the rollback leaves both the stored settings and the
        // in-memory checker empty.
        doRollback();
    }

    public boolean isIncomingNumberBlocked(@Nullable String callNumber) {
        logger.debugf("[CallPolicyProcessor][isIncomingNumberBlocked] Call from %s", callNumber);

        // A null or empty number becomes the first entry of CallPolicy's unknown list, so hidden
        // callers are checked against the policy's unknown entries.
        callNumber = fixNumber(callNumber);

        logger.debugf("PhoneCallReceiver] Detected incoming call, number = %s", callNumber);

        if (shouldRejectIncomingCall(callNumber)) {
            notify(callNumber, true);
            return true;
        } else return false;
    }

    public boolean isOutgoingNumberBlocked(@Nullable String number) {
        logger.debugf("[PhoneCallReceiver] Detected outgoing call, number = %s", number);

        final String outgoingNumber = fixNumber(number);

        if (shouldAbortOutgoingCall(outgoingNumber)) {
            notify(outgoingNumber, false);
            return true;
        } else {
            return false;
        }
    }

    public void cancelCall() {
        callPolicyManager.blockCall();
    }

    @Override
    protected PayloadType getPayloadType() {
        return PayloadType.PhoneCallPolicy;
    }


    @Override
    protected void doRollback() throws FeatureException {
        policyChecker = new CallPolicyChecker(CallPolicy.empty());
    }

    private boolean shouldAbortOutgoingCall(@NotNull String outgoingNumber) {
        return !policyChecker.isOutgoingCallAllowed(outgoingNumber);
    }

    private boolean shouldRejectIncomingCall(@NotNull String incomingNumber) {
        // The incoming number is rejected only while the phone is ringing; in any other call state
        // this returns false whatever the policy says.
        return callPolicyManager.isIncomingCall() && !policyChecker.isIncomingCallAllowed(incomingNumber);
    }

    @NotNull
    private String fixNumber(@Nullable String phoneNumber) {
        return TextUtils.isEmpty(phoneNumber) ? CallPolicy.getUnknown().get(0) : phoneNumber;
    }

    private void notify(final String phoneNumber, final boolean isIncomingCall) {
        logger.infof("[CallPolicyProcessor] Security policies restrict %s call, number: %s",
                isIncomingCall ? "incoming" : "outgoing", phoneNumber);

        // Notification and termination run later on the handler's thread, so the caller gets its
        // answer at once. The policy is re-read at that point, so its notify flags reflect any
        // change made since the check.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifier.notify(isIncomingCall, phoneNumber, policyStorage.getPolicy());
                // The call is ended after the notification, and blockCall's result is ignored.
                cancelCall();
            }
        });
    }
}
