/*
 * Holds the enable flag and container name parsed by FirewallProxyStateCommand.
 */
package net.quaritor.mobicontrol.firewall;

class FirewallProxyStateArguments {
	boolean enabled;
	String exclusions;

	final FirewallProxyStateCommand owner;

	FirewallProxyStateArguments(final FirewallProxyStateCommand owner) {
		super();
		this.owner = owner;
	}
}
