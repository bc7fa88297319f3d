package net.quaritor.mobicontrol.annotation;

/**
 * Marks a parameter whose value the caller has already checked; a marker with no members, not
 * visible to reflection at runtime.
 */
public @interface Validated {
}
