/*
 * Static helper comparing requested and actual state; e.g. isSameState(false, true) gives false,
 * so the device does not match the request.
 */
package net.quaritor.mobicontrol.featurecontrol.policies;

/**
 * Compares a requested state with the state found on the device.
 */
final class StateComparator {
    private StateComparator() {
    }

    static boolean isSameState(final boolean requestedState, final boolean actualState) {
        return requestedState == actualState;
    }
}
