package net.quaritor.mobicontrol.lbs;

/**
 * Location source lifecycle: start with a callback, stop, and check whether it is enabled.
 */
public interface LocationService
{
	void start(LocationCallback listener);
	boolean isEnabled();
	void stop();
}
