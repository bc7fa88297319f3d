package net.quaritor.mobicontrol.wifi.accessrule;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ay.command.FeatureCommand;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * WifiAccessRuleSetting command executed when managing whitelist(exception list) and
 * blacklist (deny list) access rule
 */
public class WifiAccessRuleSetting extends FeatureCommand {

    public static final String ruleName = "WifiAccessRule";

    @Inject
    public WifiAccessRuleSetting(@AccessRuleQualifier final FeatureProcessor featureProcessor) {
        super(featureProcessor);
    }
}
