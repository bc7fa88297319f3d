/*
 * A single callback without arguments; a listener learns only that startup has finished.
 */
package net.quaritor.mobicontrol.agent.startup;

/**
 * Told when a startup controller has finished starting the agent's screens.
 */
public interface StartupListener {

    void onReady();
}
