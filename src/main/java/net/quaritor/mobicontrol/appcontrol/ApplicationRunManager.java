package net.quaritor.mobicontrol.appcontrol;

/**
 * Stops running applications.
 */
public interface ApplicationRunManager {

    /**
     * @return true when the application was stopped
     */
    boolean stopApplication(String packageName);
}
