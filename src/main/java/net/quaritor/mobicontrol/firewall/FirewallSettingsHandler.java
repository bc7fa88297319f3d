package net.quaritor.mobicontrol.firewall;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ay.command.FeatureCommand;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * Handles the firewall settings action.
 */
public class FirewallSettingsHandler extends FeatureCommand {
	/**
	 * Name of the feature.
	 */
	public static final String NAME = "Firewall";

	/**
	 * Injectable constructor.
	 *
	 * @param processor Firewall settings processor
	 */
	@Inject
	public FirewallSettingsHandler(@FirewallQualifier FeatureProcessor processor) {
		// The processor passed up here is the one bound with FirewallQualifier.
		super(processor);
	}
}
