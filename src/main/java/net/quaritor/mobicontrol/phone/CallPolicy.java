/*
 * Pairs an incoming and an outgoing CallPolicyBase with two notification flags and says whether
 * the pair can block anything. CallPolicyChecker reads the two directions to decide single calls.
 * Both notification flags start false and are set after construction.
 */
package net.quaritor.mobicontrol.phone;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The call blocking policy: the incoming and the outgoing direction and who is told of a blocked
 * call.
 */
public class CallPolicy {
    private final CallPolicyBase incoming;
    private final CallPolicyBase outgoing;
    private boolean notifyUser;
    private boolean notifyServer;

    public CallPolicy(@NotNull final CallPolicyBase incoming, @NotNull final CallPolicyBase outgoing) {
        this.incoming = incoming;
        this.outgoing = outgoing;
    }

    /**
     * @return a policy that blocks nothing
     */
    @NotNull
    public static CallPolicy empty() {
        return new CallPolicy(CallPolicyBase.empty(), CallPolicyBase.empty());
    }

    /**
     * @return the placeholders that stand for a hidden or unknown number
     */
    @NotNull
    public static List<String> getUnknown() {
        return CallPolicyBase.UNKNOWN;
    }

    @NotNull
    public CallPolicyBase getIncoming() {
        return incoming;
    }

    @NotNull
    public CallPolicyBase getOutgoing() {
        return outgoing;
    }

    /**
     * @return true when the policy can block a call: a direction allows only its numbers, or
     *         blocks some
     */
    public boolean isValid() {
        // Example: a Deny incoming direction with no numbers and an outgoing direction that is
        // neither list gives false; any Allow direction gives true, even with no numbers.
        return restricts(incoming) || restricts(outgoing);
    }

    private static boolean restricts(final CallPolicyBase direction) {
        // && binds tighter than ||, so this reads: white list, or black list with at least one
        // number.
        return direction.isWhiteList() || direction.isBlackList() && !direction.isNumbersEmpty();
    }

    public boolean isNotifyUser() {
        return notifyUser;
    }

    public void setNotifyUser(final boolean notifyUser) {
        this.notifyUser = notifyUser;
    }

    public boolean isNotifyServer() {
        return notifyServer;
    }

    public void setNotifyServer(final boolean notifyServer) {
        this.notifyServer = notifyServer;
    }

    @Override
    public String toString() {
        return "CallPolicy{incoming=" + incoming.getMode() + ", outgoing=" + outgoing.getMode()
                + ", notifyUser=" + notifyUser + ", notifyServer=" + notifyServer + '}';
    }
}
