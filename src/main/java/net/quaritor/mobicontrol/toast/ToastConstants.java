/*
 * Holds the action name that ToastMessage puts on outgoing messages and that ToastPresenter
 * subscribes to.
 */
package net.quaritor.mobicontrol.toast;

final class ToastConstants {

    public static final String ACTION_TOAST = "net.quaritor.mobicontrol.TOAST";

    private ToastConstants() {
    }

}
