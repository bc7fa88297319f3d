package net.quaritor.mobicontrol.common.configuration;

/**
 * Represents an instance whose state can be reset.
 */
public interface Resettable {
	/**
	 * Resets the state of this instance.
	 */
	void reset();
}
