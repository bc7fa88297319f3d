/*
 * Contract for a connectivity watcher that start switches on and stop switches off.
 */
package net.quaritor.mobicontrol.networkservice;

/**
 * Watches the device's network connectivity and tells the agent about each change.
 */
public interface NetworkService {

    /**
     * Starts watching; each connectivity change is then announced on the message bus.
     */
    void start();

    void stop();
}
