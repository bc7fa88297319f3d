/*
 * Start and stop hooks for an activity's startup sequence; BaseStartupController implements both.
 */
package net.quaritor.mobicontrol.agent.startup;

public interface StartupController
{
  public abstract void start();

  public abstract void stop();
}
