package net.quaritor.mobicontrol.ui.views;

/**
 * Sizes the views that a {@link SlidingMenuView} lays side by side, once its own size is known.
 */
public interface SizeCallback {
    /**
     * Called once the sliding view has its size, before any view is sized.
     */
    void onGlobalLayout();

    /**
     * Writes the width and height of view {@code index} into {@code dims}, given the sliding view's size.
     */
    void getViewSize(int index, int width, int height, int[] dims);
}
