package net.quaritor.mobicontrol.firewall;

/**
 * Defines the firewall rule type.
 */
public enum RuleType {
	/**
	 * Every constant needs a key prefix in FirewallSettingsStorage.getSectionId.
	 */
	RULE_ALLOW, RULE_DENY, RULE_REROUTE, RULE_EXCEPTIONS
}
