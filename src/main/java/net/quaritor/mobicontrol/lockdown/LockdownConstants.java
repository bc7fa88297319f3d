package net.quaritor.mobicontrol.lockdown;

public final class LockdownConstants {

    public static final String LOCKDOWN_PACKAGE = "net.quaritor.mobicontrol.lockdown";
    /**
     * Actions are built from the package name, for example
     * "net.quaritor.mobicontrol.lockdown.autolaunch". LOCKDOWN_PACKAGE itself is also used as an
     * action.
     */
    public static final String AUTO_LAUNCH_ACTION = LOCKDOWN_PACKAGE + ".autolaunch";
    public static final String MENU_REFRESH_ACTION = LOCKDOWN_PACKAGE + ".menu.refresh";

    private LockdownConstants() {
    }

}
