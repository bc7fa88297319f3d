/*
 * Supplies the unseen-item count for badges.
 */
package net.quaritor.mobicontrol.ui;

/**
 * Something that knows how many of its items the user has not seen yet (shown as a badge).
 */
public interface NewItemCounter {
    int getNewItemCount();
}
