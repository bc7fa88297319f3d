/*
 * Any status other than OK counts as a failed line in the script's result.
 */
package net.quaritor.mobicontrol.script;

/**
 * Outcome of a script command. ABORTED and TERMINATED also stop the script it runs in.
 */
public enum CommandStatus {
    OK,
    FAILED,
    ABORTED,
    NOT_EXECUTABLE,
    TERMINATED
}
