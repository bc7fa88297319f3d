/*
 * Translates call, SMS and data-call count limits into calls on the device's
 * PhoneRestrictionPolicy. For calls and SMS, an empty pair switches the whole count restriction
 * off. Otherwise the restriction is switched on if needed and only the non-empty directions are
 * written, so a direction passed as empty keeps whatever limit the device already held. Data calls
 * are a single LimitValues whose emptiness sets the enabled flag. The reset methods only clear the
 * device's counters. Each LimitValues supplies day, week and month figures, passed in that order.
 */
package net.quaritor.mobicontrol.phone;

import android.app.enterprise.PhoneRestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.annotation.ApiVisibility;
import net.quaritor.mobicontrol.annotation.Permissions;

import org.jetbrains.annotations.NotNull;

/**
 * Declares the system-visibility MDM phone restriction permission that the PhoneRestrictionPolicy
 * calls in this class rely on.
 */
@Permissions(@ApiSpec(
        name = "android.permission.sec.MDM_PHONE_RESTRICTION",
        visibility = ApiVisibility.System,
        targetClass = PhoneRestrictionPolicy.class))
public class PhoneLimitsManager {

    private final PhoneRestrictionPolicy phoneRestrictionPolicy;
    private final LogDispatcher logger;

    @Inject
    public PhoneLimitsManager(
            @NotNull final PhoneRestrictionPolicy phoneRestrictionPolicy,
            @NotNull final LogDispatcher logger) {
        this.phoneRestrictionPolicy = phoneRestrictionPolicy;
        this.logger = logger;
    }

    public void setCallLimits(@NotNull final LimitValues<Integer> outgoingCalls,
                              @NotNull final LimitValues<Integer> incomingCalls) {
        logger.debugf("[TelephonyLimitManager][setCallLimits] out=%s, in=%s",
                outgoingCalls, incomingCalls);

        // Example: a non-empty outgoing value with an empty incoming one takes the middle branch,
        // turns the restriction on and writes only the outgoing limits.
        if (outgoingCalls.empty() && incomingCalls.empty()) {
            // When there are no limits, the whole calls count restriction is disabled
            phoneRestrictionPolicy.enableLimitNumberOfCalls(false);
        } else if (enableCallLimitsRestriction()) {
            doCallLimitsInternal(outgoingCalls, incomingCalls);
        } else {
            // If the device will not turn the restriction on, no limits are written and the
            // failure is only logged; the caller receives no error.
            logger.errorf("[TelephonyLimitManager][setCallLimits] Failed enabling call limits restriction!");
        }
    }

    public void setSmsLimits(@NotNull final LimitValues<Integer> outgoingSms,
                             @NotNull final LimitValues<Integer> incomingSms) {
        logger.debugf("[TelephonyLimitManager][setSmsLimits] out=%s, in=%s",
                outgoingSms, incomingSms);

        if (outgoingSms.empty() && incomingSms.empty()) {
            // When there are no limits, the whole sms count restriction is disabled
            phoneRestrictionPolicy.enableLimitNumberOfSms(false);
        } else if (enableSmsLimitsRestriction()) {
            doSmsLimitsInternal(outgoingSms, incomingSms);
        } else {
            logger.errorf("[TelephonyLimitManager][setSmsLimits] Failed enabling sms limits restriction!");
        }
    }

    public void setDataCallLimits(@NotNull final LimitValues<Long> dataCallLimits) {
        logger.debugf("[TelephonyLimitManager][setDataCallLimits] %s", dataCallLimits);
        // Unlike calls and SMS, the three data limits are written even when empty, right after the
        // enabled flag is turned off.
        phoneRestrictionPolicy.setDataCallLimitEnabled(!dataCallLimits.empty());
        phoneRestrictionPolicy.setLimitOfDataCalls(
                dataCallLimits.getLimitByDay(),
                dataCallLimits.getLimitByWeek(),
                dataCallLimits.getLimitByMonth());
    }

    public void resetCallsCount() {
        phoneRestrictionPolicy.resetCallsCount();
    }

    public void resetSmsCount() {
        phoneRestrictionPolicy.resetSmsCount();
    }

    public void resetDataCount() {
        phoneRestrictionPolicy.resetDataCallLimitCounter();
    }

    /**
     * Reads the current state first so enableLimitNumberOfCalls(true) is called only when the
     * restriction is off; returns whether it is on afterwards.
     */
    private boolean enableCallLimitsRestriction() {
        boolean callsEnabled = phoneRestrictionPolicy.isLimitNumberOfCallsEnabled();

        if (!callsEnabled) {
            callsEnabled = phoneRestrictionPolicy.enableLimitNumberOfCalls(true);
        }
        return callsEnabled;
    }

    /**
     * Same check-then-enable sequence as for calls, applied to the SMS count restriction.
     */
    private boolean enableSmsLimitsRestriction() {
        boolean smsEnabled = phoneRestrictionPolicy.isLimitNumberOfSmsEnabled();

        if (!smsEnabled) {
            smsEnabled = phoneRestrictionPolicy.enableLimitNumberOfSms(true);
        }
        return smsEnabled;
    }

    /**
     * Called only once the restriction is confirmed on; each direction is written independently of
     * the other.
     */
    private void doCallLimitsInternal(final LimitValues<Integer> outgoingCalls, final LimitValues<Integer> incomingCalls) {
        if(!outgoingCalls.empty()) {
            phoneRestrictionPolicy.setLimitOfOutgoingCalls(
                    outgoingCalls.getLimitByDay(),
                    outgoingCalls.getLimitByWeek(),
                    outgoingCalls.getLimitByMonth());
        }

        if(!incomingCalls.empty()) {
            phoneRestrictionPolicy.setLimitOfIncomingCalls(
                    incomingCalls.getLimitByDay(),
                    incomingCalls.getLimitByWeek(),
                    incomingCalls.getLimitByMonth());
        }
    }

    /**
     * Mirrors doCallLimitsInternal for SMS: an empty direction leaves the device's current SMS
     * limit untouched.
     */
    private void doSmsLimitsInternal(final LimitValues<Integer> outgoingSms, final LimitValues<Integer> incomingSms) {
        if(!outgoingSms.empty()) {
            phoneRestrictionPolicy.setLimitOfOutgoingSms(
                    outgoingSms.getLimitByDay(),
                    outgoingSms.getLimitByWeek(),
                    outgoingSms.getLimitByMonth());
        }

        if(!incomingSms.empty()) {
            phoneRestrictionPolicy.setLimitOfIncomingSms(
                    incomingSms.getLimitByDay(),
                    incomingSms.getLimitByWeek(),
                    incomingSms.getLimitByMonth());
        }
    }
}
