package net.quaritor.mobicontrol.policy;

/**
 * A policy the user has to follow, such as a password that has not expired.
 */
public interface Policy2 {

    /**
     * @return true while the user follows the policy
     */
    boolean isPolicyAccepted();

    /**
     * @return the broadcast action that asks for the next check of the policy
     */
    String getAction();
}
