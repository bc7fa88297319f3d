/*
 * Pushes call and SMS restriction patterns to the platform's PhoneRestrictionPolicy. applyPolicy
 * treats incoming and outgoing calls and SMS as four separate directions. A direction with a
 * pattern has it set, and one without has its restriction removed, so no direction keeps a
 * restriction from an earlier policy that the new settings leave empty. removePolicy clears all
 * four regardless of settings.
 */
package net.quaritor.mobicontrol.phone;

import android.app.enterprise.PhoneRestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class CallRestrictionManager {


    private final PhoneRestrictionPolicy phoneRestrictionPolicy;
    private final LogDispatcher logger;

    @Inject
    public CallRestrictionManager(PhoneRestrictionPolicy phoneRestrictionPolicy, LogDispatcher logger) {
        this.phoneRestrictionPolicy = phoneRestrictionPolicy;
        this.logger = logger;

    }

    public void applyPolicy(CallRestrictionSettings policy) {

        logger.debugf("[CallRestrictionManager][applyPolicy] Policy: %s", policy);

        // Calls are applied before SMS, so an exception in the call step leaves the SMS
        // restrictions unchanged.
        applyCallPolicy(policy);
        applySmsPolicy(policy);

    }


    public void removePolicy() {

        logger.debug("[CallRestrictionManager][removePolicy] removing all patterns");

        // All four removals run unconditionally, including for directions that were never set.
        phoneRestrictionPolicy.removeIncomingSmsRestriction();
        phoneRestrictionPolicy.removeOutgoingSmsRestriction();
        phoneRestrictionPolicy.removeIncomingCallRestriction();
        phoneRestrictionPolicy.removeOutgoingCallRestriction();
    }

    private void applyCallPolicy(CallRestrictionSettings policy) {
        // With no incoming call pattern, the restriction is removed rather than left alone, so a
        // pattern from an earlier applyPolicy does not survive a policy that omits it.
        if (policy.hasIncomingCallPattern()) {
            logger.debug("[CallRestrictionManager][applyPolicy] applying incoming call pattern");

            phoneRestrictionPolicy.setIncomingCallRestriction(policy.getIncomingCallPattern());
        } else {
            logger.debug("[CallRestrictionManager][applyPolicy] removing incoming call pattern");

            phoneRestrictionPolicy.removeIncomingCallRestriction();
        }
        if (policy.hasOutgoingCallPattern()) {
            logger.debug("[CallRestrictionManager][applyPolicy] applying outgoing call pattern");

            phoneRestrictionPolicy.setOutgoingCallRestriction(policy.getOutgoingCallPattern());
        } else {
            logger.debug("[CallRestrictionManager][applyPolicy] removing outgoing call pattern");

            phoneRestrictionPolicy.removeOutgoingCallRestriction();
        }
    }

    private void applySmsPolicy(CallRestrictionSettings policy) {
        // Follows the same set-or-remove rule as applyCallPolicy, for incoming and then outgoing
        // SMS patterns.
        if (policy.hasIncomingSmsPattern()) {
            logger.debug("[CallRestrictionManager][applySmsPolicy] applying incoming sms pattern");

            phoneRestrictionPolicy.setIncomingSmsRestriction(policy.getIncomingSmsPattern());
        } else {
            logger.debug("[CallRestrictionManager][applySmsPolicy] removing incoming sms pattern");

            phoneRestrictionPolicy.removeIncomingSmsRestriction();
        }
        if (policy.hasOutgoingSmsPattern()) {
            logger.debug("[CallRestrictionManager][applySmsPolicy] applying outgoing sms pattern");

            phoneRestrictionPolicy.setOutgoingSmsRestriction(policy.getOutgoingSmsPattern());
        } else {
            logger.debug("[CallRestrictionManager][applyPolicy] removing outgoing sms pattern");

            phoneRestrictionPolicy.removeOutgoingSmsRestriction();
        }
    }

}
