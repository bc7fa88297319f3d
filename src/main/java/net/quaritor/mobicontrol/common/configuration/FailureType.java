/*
 * Failure kinds a task reports; TaskCallbackImpl maps each to a different executor reaction.
 */
package net.quaritor.mobicontrol.common.configuration;

public enum FailureType {

    PERMANENT, TEMPORARY, PARTIAL,

}
