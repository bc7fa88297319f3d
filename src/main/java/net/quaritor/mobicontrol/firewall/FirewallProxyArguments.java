package net.quaritor.mobicontrol.firewall;

/**
 * <p>Holds the parsed arguments of {@link FirewallProxyCommand}.</p>
 *
 */
class FirewallProxyArguments {
	/**
	 * Filled in by FirewallProxyCommand.parseArguments; exclusions holds the container name.
	 */
	String host;
	int port;
	String exclusions;

	final FirewallProxyCommand owner;

	FirewallProxyArguments(final FirewallProxyCommand owner) {
		super();
		this.owner = owner;
	}
}
