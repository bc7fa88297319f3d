/*
 * Selects which EmailProcessor method dispatchOperation calls.
 */
package net.quaritor.mobicontrol.email;

enum PolicyOperation {
    APPLY, WIPE, ROLLBACK;
}
