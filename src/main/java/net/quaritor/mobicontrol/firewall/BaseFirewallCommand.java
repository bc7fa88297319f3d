package net.quaritor.mobicontrol.firewall;

import android.content.Context;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Base class for the firewall commands.</p>
 *
 */
public abstract class BaseFirewallCommand implements Command {
	private final PolicyLookup containers;
	/**
	 * Holds the dependencies shared by firewall commands. Subclasses reach them only through the
	 * getters below, because the fields are private. The constructor stores them as given, so a
	 * subclass must pass non-null instances.
	 */
	private final MessageBus messageSender;
	private final AdminContext adminContext;
	private final Context androidContext;
	private final LogDispatcher logger;

	/**
	 * Creates a new instance of type BaseFirewallCommand.
	 *
	 * @param containers Policy lookup.
	 * @param messageSender {@link MessageBus} instance.
	 * @param adminContext {@link AdminContext} instance.
	 * @param androidContext {@link Context} instance.
	 * @param logger {@link LogDispatcher} instance.
	 */
	protected BaseFirewallCommand(@NotNull final PolicyLookup containers, @NotNull final MessageBus messageSender,
			@NotNull final AdminContext adminContext, @NotNull final Context androidContext, @NotNull final LogDispatcher logger) {
		super();

		this.containers = containers;
		this.messageSender = messageSender;
		this.adminContext = adminContext;
		this.androidContext = androidContext;
		this.logger = logger;
	}

	public PolicyLookup getContainers() {
		return containers;
	}

	public MessageBus getMessageSender() {
		return messageSender;
	}

	public AdminContext getAdminContext() {
		return adminContext;
	}

	public Context getAndroidContext() {
		return androidContext;
	}

	public LogDispatcher getLogger() {
		return logger;
	}
}
