package net.quaritor.mobicontrol.firewall;

import java.util.List;

/**
 * Provides common firewall interface for targeted devices.
 */
public interface FirewallManager {
	/**
	 * Applies a set of rules for the specified rule type.
	 *
	 * @param rules A list of rules.
	 * @param ruleType Type of the rules.
	 */
	void applyRules(List<String> rules, RuleType ruleType);

	/**
	 * Removes rules.
	 *
	 * @param rules A list of rules to be removed.
	 * @param ruleType Type of the rules.
	 */
	void removeRules(List<String> rules, RuleType ruleType);

	/**
	 * Enables/disables Firewall.
	 *
	 * @param enable Flag indicating whether firewall is to be enabled/disabled.
	 */
	void setEnabled(boolean enable);

	/**
	 * Sets the default behaviour for traffic that doesn't match any rule.
	 *
	 * @param denyByDefault the default behavior
	 */
	void setDefaultDeny(boolean denyByDefault);

	/**
	 * Sets list of blocked URLs.
	 *
	 * @param urls A list of URLs in string format.
	 */
	void setBlockedUrls(List<String> urls);

   	/**
   	 * Sets the proxy host and port.
   	 *
   	 * @param host Proxy host.
   	 * @param port Proxy port.
   	 */
	void setProxy(String host, int port);

	/**
	 * Retrieves list of supported rules.
	 *
	 * @return List of supported rules.
	 */
	List<RuleType> getRules();
}
