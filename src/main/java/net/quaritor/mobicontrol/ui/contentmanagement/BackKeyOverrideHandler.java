package net.quaritor.mobicontrol.ui.contentmanagement;

/**
 * A screen that may use the Back key itself.
 */
public interface BackKeyOverrideHandler {
    /**
     * @return true when the key was used, false for the default Back handling
     */
    boolean handleBackKey();
}
