/*
 * Single-method abstraction for collapsing the status bar.
 */
package net.quaritor.mobicontrol.lockdown;

public interface StatusBarController {

    void collapse();
}
