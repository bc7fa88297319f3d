package net.quaritor.mobiscan.ui;

/**
 * Simple class incorporating feature flags.
 */
public final class FeatureFlags
{
	/**
	 * Flag defining whether the feature is enabled.
	 */
	public static final boolean enabled = true;
}
