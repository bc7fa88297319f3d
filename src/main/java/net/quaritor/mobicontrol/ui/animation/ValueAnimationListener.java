/*
 * Receives each intermediate value through onProgress, and the last value through onAnimationEnd.
 */
package net.quaritor.mobicontrol.ui.animation;

/**
 * Hears the values a {@link ValueAnimator} runs through.
 */
public interface ValueAnimationListener {
    void onProgress(int progressValue);

    void onAnimationEnd(int finalValue);
}
