/*
 * Wraps one CallPolicy and answers, for each number, whether an incoming or outgoing call passes;
 * both directions go through the same check.
 */
package net.quaritor.mobicontrol.phone;

import org.jetbrains.annotations.NotNull;

/**
 * Decides by a call policy whether a call may go through: a listed number is blocked by a Deny
 * direction and the only kind let through by an Allow direction; an Inherited direction lets
 * every call through.
 */
public class CallPolicyChecker {
    private final CallPolicy policy;

    public CallPolicyChecker(@NotNull final CallPolicy policy) {
        this.policy = policy;
    }

    public boolean isIncomingCallAllowed(@NotNull final String number) {
        return isAllowed(policy.getIncoming(), number);
    }

    public boolean isOutgoingCallAllowed(@NotNull final String number) {
        return isAllowed(policy.getOutgoing(), number);
    }

    private static boolean isAllowed(final CallPolicyBase direction, final String number) {
        // The black list is tested first, so a direction that reported both kinds acts as a black
        // list.
        if (direction.isBlackList()) {
            return !direction.matches(number);
        }
        if (direction.isWhiteList()) {
            return direction.matches(number);
        }
        // A direction that is neither kind of list lets every number through.
        return true;
    }
}
