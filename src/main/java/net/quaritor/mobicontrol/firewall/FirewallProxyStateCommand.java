/*
 * Handles the setfirewallproxystate script command. It parses an integer flag and an optional
 * container name, then calls FirewallSettingsProcessor.setProxyEnabled, which queues a task that
 * switches that container's firewall manager on or off and posts a message. A parse failure or a
 * missing manager returns a failed result.
 */
package net.quaritor.mobicontrol.firewall;

import android.content.Context;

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
 * <p>Enables or disables the firewall proxy.</p>
 * <p>
 * Arguments<br/>
 * setfirewallproxystate <enabled> [<container>]
 * </p>
 *
 */
public class FirewallProxyStateCommand extends BaseFirewallCommand {
	/**
	 * Name of the action.
	 */
	public static final String COMMAND_NAME = "setfirewallproxystate";

	private final FirewallSettingsProcessor settingsProcessor;

	/**
	 * Injectable constructor.
	 *
	 * @param containers Container manager.
	 * @param messageBus Message sender instance.
	 * @param adminContext Administrator context.
	 * @param androidContext Android context.
	 * @param settingsProcessor Firewall settings processor.
	 * @param logger Logger
	 */
	@Inject
	public FirewallProxyStateCommand(@NotNull final PolicyLookup containers, @NotNull final MessageBus messageBus,
			@NotNull final AdminContext adminContext, @NotNull final Context androidContext,
			@NotNull final FirewallSettingsProcessor settingsProcessor, @NotNull final LogDispatcher logger) {
		super(containers, messageBus, adminContext, androidContext, logger);
		this.settingsProcessor = settingsProcessor;
	}

	/**
	 * The processor's true result only means a manager was found and the task was queued, so ok
	 * does not confirm the switch itself.
	 */
	@Override
	public CommandResult execute(final String[] args) {
		getLogger().debugf("[FirewallProxyStateCommand][execute] - begin - arguments: %s", Arrays.toString(args));

		CommandResult result;
		FirewallProxyStateArguments arguments = parseArguments(args);
		if (arguments == null) {
			result = CommandResult.failed();
		} else if (settingsProcessor.setProxyEnabled(arguments.exclusions, arguments.enabled)) {
			getLogger().debug("[FirewallProxyStateCommand][execute] - end - OK");
			result = CommandResult.ok();
		} else {
			getLogger().warning("[FirewallProxyStateCommand][getFirewallManager] Failed looking up firewall manager ..");
			result = CommandResult.failed();
		}

		return result;
	}

	/**
	 * Builds into tmp and publishes it only after the flag parses, so every failure path returns
	 * null.
	 */
	private FirewallProxyStateArguments parseArguments(final String[] args) {
		FirewallProxyStateArguments arguments = null;

		FirewallProxyStateArguments tmp = new FirewallProxyStateArguments(this);
		// Zero arguments are rejected here, so args[0] below is always present.
		if (args.length < 1) {
			getLogger().warning("[FirewallProxyStateCommand][execute] - not enough arguments to execute command");
		} else {
			// Only an integer exactly equal to 1 enables; 0, 2 or -1 all disable, and a
			// non-integer such as "true" fails the parse.
			Optional<Integer> optionalEnabled = SafeParsers.parseInteger(args[0]);
			if (optionalEnabled.isPresent()) {
				tmp.enabled = optionalEnabled.get() == 1;
				// An empty container name is the default and is shown as the device in the
				// processor's messages.
				tmp.exclusions = ""; // container name
				if (args.length > 1) {
					tmp.exclusions = args[1];
				}
				arguments = tmp;
			} else {
				getLogger().warning("[FirewallProxyStateCommand][execute] - port argument should be integer");
			}
		}

		return arguments;
	}
}
