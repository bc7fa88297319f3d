/*
 * Three severity levels, from least to most severe; their ordinals run 0 for info, 1 for warning
 * and 2 for error.
 */
package net.quaritor.mobicontrol.event;

/**
 * Severity of an event journal entry. EventMessage sends it as its ordinal, so the order of the
 * constants must stay as it is.
 */
public enum EventType {
    EVENT_LOG_INFO,
    EVENT_LOG_WARNING,
    EVENT_LOG_ERROR
}
