package net.quaritor.mobicontrol.lockdown.kiosk;

import net.quaritor.mobicontrol.lockdown.exceptions.UriLaunchException;

/**
 * Listener for navigation within kiosk webview.
 */
public interface UrlNavigationListener {

    /**
     * Called when user navigates using given url within webview.
     *
     * @param url the destination URL.
     * @return {@code true} if navigation is handled by the listener, otherwise
     * returns {@code false}.
     * @throws UriLaunchException if launching from URI failed.
     */
    boolean navigate(String url) throws UriLaunchException;

}
