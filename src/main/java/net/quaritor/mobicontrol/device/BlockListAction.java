/*
 * Package-private enumeration of four block-list operations: list, block, unblock and reset.
 */
package net.quaritor.mobicontrol.device;

enum BlockListAction {
    LIST, BLOCK, UNBLOCK, RESET
}
