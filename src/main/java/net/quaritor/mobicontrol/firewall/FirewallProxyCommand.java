/*
 * Handles the setfirewallproxy script command. It parses a host, a port and an optional container
 * name from the argument array, then hands them to FirewallSettingsProcessor.setProxy, which looks
 * up that container's FirewallManager and queues the change. Parsing and processing are kept
 * apart, so any bad argument yields a failed result before the processor is touched.
 */
package net.quaritor.mobicontrol.firewall;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.util.SafeParsers;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Sets the firewall proxy settings.</p>
 * Arguments<br/>
 * setfirewallproxy <host> <port> [<container>]
 *
 */
public class FirewallProxyCommand extends BaseFirewallCommand {
	/**
	 * Name of the action.
	 */
	public static final String COMMAND_NAME = "setfirewallproxy";

	/**
	 * Index of the proxy host argument.
	 */
	public static final int HOST_ARG_INDEX = 0;

	/**
	 * Index of the proxy port argument.
	 */
	public static final int PORT_ARG_INDEX = 1;

	/**
	 * Index of the container name argument (optional).
	 */
	public static final int EXCLUSIONS_ARG_INDEX = 2;

	/**
	 * Shared processor that looks up the container's manager and queues the actual proxy change;
	 * this command only validates input.
	 */
	private final FirewallSettingsProcessor settingsProcessor;

	/**
	 * Injectable constructor.
	 *
	 * @param containers Container manager.
	 * @param messageSender Message sender instance.
	 * @param adminContext Administrator context.
	 * @param androidContext Android context.
	 * @param settingsProcessor Firewall settings processor.
	 * @param logger Logger
	 */
	@Inject
	public FirewallProxyCommand(@NotNull final PolicyLookup containers, @NotNull final MessageBus messageSender,
			@NotNull final AdminContext adminContext, @NotNull final Context androidContext, @NotNull final LogDispatcher logger,
			@NotNull final FirewallSettingsProcessor settingsProcessor) {
		super(containers, messageSender, adminContext, androidContext, logger);
		this.settingsProcessor = settingsProcessor;
	}

	/**
	 * Returns failed when parsing rejects the arguments or when the processor finds no firewall
	 * manager for the container; ok only means the proxy task was handed to the processor's
	 * pipeline.
	 */
	@Override
	public CommandResult execute(final String[] args) {
		getLogger().debugf("[FirewallProxyCommand][execute] - begin - arguments: %s", Arrays.toString(args));

		CommandResult result;
		FirewallProxyArguments arguments = parseArguments(args);
		if (arguments == null) {
			result = CommandResult.failed();
		} else if (settingsProcessor.setProxy(arguments.exclusions, arguments.host, arguments.port)) {
			getLogger().debug("[FirewallProxyCommand][execute] - end - OK");
			result = CommandResult.ok();
		} else {
			getLogger().warning("[FirewallProxyCommand][getFirewallManager] Failed looking up firewall manager ..");
			result = CommandResult.failed();
		}

		return result;
	}

	/**
	 * Returns null on any invalid input, so execute treats every parse failure alike. For example
	 * ["proxyhost", "8080"] yields host proxyhost, port 8080 and an empty container name, while
	 * ["proxyhost", "0"] or ["proxyhost", "abc"] yields null.
	 */
	private FirewallProxyArguments parseArguments(final String[] args) {
		FirewallProxyArguments arguments = new FirewallProxyArguments(this);
		if (args.length < 2) {
			getLogger().warning("[FirewallProxyCommand][execute] - not enough arguments to execute command");
			arguments = null;
		} else {
			arguments.host = args[HOST_ARG_INDEX]; // host
			if (TextUtils.isEmpty(arguments.host)) {
				getLogger().warning("[FirewallProxyCommand][execute] - host argument can't be empty");
				arguments = null;
			} else {
			// An absent Optional, as for a non-numeric port, sends control to the warning branch
			// below.
			Optional<Integer> optionalPort = SafeParsers.parseInteger(args[PORT_ARG_INDEX]);
			if (optionalPort.isPresent()) {
				arguments.port = optionalPort.get();
				if (arguments.port <= 0) {
					getLogger().errorf("[FirewallProxyCommand][execute] - port number must be > 0");
					arguments = null;
				} else {
					// The third argument is passed to the processor as the container name; the
					// empty default makes getContainerLabel report the device rather than a
					// container.
					arguments.exclusions = ""; // container name
						if (args.length > EXCLUSIONS_ARG_INDEX) {
						arguments.exclusions = args[EXCLUSIONS_ARG_INDEX];
					}
				}
			} else {
				getLogger().warning("[FirewallProxyCommand][execute] - port argument should be integer");
				arguments = null;
			}
		}
		}
		return arguments;
	}
}
