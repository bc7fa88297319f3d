/*
 * Callback contract with one method per swipe direction; implementers react only to the direction
 * that fires.
 */
package net.quaritor.mobicontrol.ui.swipe;

/**
 * Told which way a swipe on its view went.
 */
public interface SwipeListener {
    void onRightToLeftSwipe();

    void onLeftToRightSwipe();

    void onTopToBottomSwipe();

    void onBottomToTopSwipe();
}
