package net.quaritor.mobicontrol.common.kickoff.services;

import net.quaritor.message.SyncResult;

/**
 * Utility class for checking authentication results.
 */
public final class AuthResultChecker {
    private AuthResultChecker() {}

    /**
     * Check if the given result is an authentication result.
     *
     * @param result Result to check.
     * @return True, if given result is an authentication result, otherwise false.
     */
    public static boolean isAuthResult(final SyncResult result) {
        // Both the full and the simple authentication codes count, each in its required and failed
        // form. Any other result, including null, gives false.
        return isAuthRequired(result) || isSimpleAuthResult(result);
    }

    private static boolean isSimpleAuthResult(final SyncResult result) {
        return (result == SyncResult.SYNC_RESULT_AUTH_SIMPLE_REQUIRED ||
                result == SyncResult.SYNC_RESULT_AUTH_SIMPLE_FAIL);
    }

    private static boolean isAuthRequired(final SyncResult result) {
        return (result == SyncResult.SYNC_RESULT_AUTH_REQUIRED ||
                result == SyncResult.SYNC_RESULT_AUTH_FAIL);
    }
}
