package net.quaritor.mobicontrol.annotation;

/**
 * Marks a member that is wider visible than its own class needs, so that tests can reach it.
 */
public @interface VisibleForTesting {
}
