/*
 * Applies, rolls back and wipes stored firewall policy across every container reported by
 * PolicyLookup, and also serves the two proxy commands. Rules, blocked URLs and the URL filter
 * flag are read from FirewallSettingsStorage. Each container's FirewallManager is fetched from
 * PolicyLookup and driven step by step. A per-type recovery record in storage remembers the rules
 * last pushed to the manager, so the next apply or wipe can remove them first. The proxy methods
 * wrap their work in an AdminTask and hand it to the execution pipeline instead of calling the
 * manager directly.
 */
package net.quaritor.mobicontrol.firewall;

import android.content.Context;

import com.google.common.annotations.VisibleForTesting;
import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminTask;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.container.PolicyLookupException;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.reinforcement.AnnotatedReportingProcessor;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.featurereport.PayloadType;

import net.quaritor.message.SecurityEventType;

import org.jetbrains.annotations.NotNull;

/**
 * Processes firewall settings.
 */
public class FirewallSettingsProcessor extends AnnotatedReportingProcessor {
	/**
	 * Passed to setBlockedUrls during a wipe to clear the blocked URL list.
	 */
	@VisibleForTesting
	static final List<String> EMPTY_LIST = new LinkedList<String>();

	private final PolicyLookup containers;

	private final FirewallSettingsStorage storage;

	final Context androidContext;

	final MessageBus messageSender;

	private final LogDispatcher logger;

	/**
	 * Injectable constructor.
	 *
	 * @param adminContext Administrator context.
	 * @param androidContext Android context.
	 * @param containers Containers provider.
	 * @param storage Firewall storage.
	 * @param messageSender Message sender.
	 * @param taskExecutor Task executor.
	 * @param reportService Remote service for applied settings.
	 * @param logger Logger
	 */
	@Inject
	public FirewallSettingsProcessor(@NotNull final AdminContext adminContext, @NotNull final Context androidContext,
			@NotNull final PolicyLookup containers, @NotNull final FirewallSettingsStorage storage,
			@NotNull final MessageBus messageSender, @NotNull final TaskExecutor taskExecutor,
			@NotNull final FeatureReportService reportService,
			@NotNull final LogDispatcher logger) {
		super(adminContext, taskExecutor, reportService);

		this.containers = containers;
		this.storage = storage;
		this.androidContext = androidContext;
		this.messageSender = messageSender;
		this.logger = logger;
	}

	/**
	 * Enables or disables the firewall proxy.
	 *
	 * @param containerName Name of the container on whose behalf to execute the request.
	 * @param enabled Whether to enable or disable the proxy.
	 * @return True on success, false otherwise.
	 */
	public boolean setProxyEnabled(final String containerName, final boolean enabled) {
		// Returns false only when the manager lookup fails. Otherwise the switch and the info
		// message run inside the queued task, so a failure there is not reflected in the returned
		// value.
		boolean result;

		final FirewallManager manager = getFirewallManager(containerName);
		if (manager == null) {
			result = false;
		} else {
			AdminTask task = new AdminTask(new PipelineTask<Void, MobiControlException>() {
				@Override
				protected void executeInternal() throws MobiControlException {
					manager.setEnabled(enabled);
					// The message picks the enabled or disabled resource string and fills in the
					// container label, for example the device label for an empty name.
					messageSender.sendMessage(DsMessage.createWithSeverity(
							androidContext.getString(enabled
									? StringResourceIds.device_proxy_configuration_enabled
									: StringResourceIds.device_proxy_configuration_disabled,
									getContainerLabel(containerName)), SecurityEventType.CUSTOM_MESSAGE, MessageSeverity.INFO));
				}
			}, getAdminContext());
			getExecutionPipeline().execute(task);
			result = true;
		}

		return result;
	}

	/**
	 * Sets the proxy settings.
	 *
	 * @param containerName Name of the container on whose behalf to execute the request.
	 * @param host Proxy host.
	 * @param port Proxy port.
	 * @return True on success, false otherwise.
	 */
	public boolean setProxy(final String containerName, final String host, final int port) {
		boolean result;

		// Same shape as setProxyEnabled: a failed lookup gives false, otherwise the proxy call and
		// a message naming the label, host and port run in the queued task.
		final FirewallManager manager = getFirewallManager(containerName);
		if (manager == null) {
			result = false;
		} else {
			AdminTask task = new AdminTask(new PipelineTask<Void, MobiControlException>() {
				@Override
				protected void executeInternal() throws MobiControlException {
					manager.setProxy(host, port);
					messageSender.sendMessage(DsMessage.createWithSeverity(
							androidContext.getString(StringResourceIds.device_proxy_configuration_successful,
									getContainerLabel(containerName), host, port),
							SecurityEventType.CUSTOM_MESSAGE, MessageSeverity.INFO));
				}
			}, getAdminContext());
			getExecutionPipeline().execute(task);
			result = true;
		}

		return result;
	}

	@Override
	protected PayloadType getPayloadType() {
		return PayloadType.Firewall;
	}

	@Override
	protected void doApply() throws FeatureException {
		// Containers are handled in turn; a FeatureException from one leaves the loop, so later
		// containers stay unprocessed.
		for (ContainerId container : containers.getContainers()) {
			applyContainer(container);
		}
	}

	@Override
	protected void doWipe() throws FeatureException {
		// Rollback reads the stored rules to learn what to remove, so it has to see them before
		// clearAll deletes the firewall section.
		doRollback();
		storage.clearAll();
	}

	@Override
	protected void doRollback() throws FeatureException {
		for (ContainerId container : containers.getContainers()) {
			rollbackContainer(container);
		}
	}

	@VisibleForTesting
	void applyContainer(final ContainerId container) throws FeatureException {
		try {
			String rulesMode = storage.getRulesMode(container);
			logger.debugf("[%s][doApplyInternal] Rules for container{%s}: %s", getClass().getName(),
					container.getId(), rulesMode);
			// The mode defaults to "None" when unset, so a container with no stored mode is wiped
			// rather than applied; any other mode value applies the stored rules.
			if (rulesMode.equals(FirewallSettingsStorage.NO_RULES_VALUE)) {
				wipeContainer(container);
			} else {
				applyRulesForContainer(container);
			}
		} catch (PolicyLookupException e) {
			// Lookup failures are rewrapped with the feature name "Firewall", so callers see a
			// FeatureException.
			throw new FeatureException(FirewallSettingsHandler.NAME, e);
		}
	}

	@VisibleForTesting
	void rollbackContainer(final ContainerId container) throws FeatureException {
		try {
			wipeContainer(container);
		} catch (PolicyLookupException e) {
			throw new FeatureException(FirewallSettingsHandler.NAME, e);
		}
	}

	/**
	 * Synchronized like wipeContainer, so an apply and a wipe on this processor never interleave
	 * their manager calls and storage updates.
	 */
	private synchronized void applyRulesForContainer(final ContainerId container) throws PolicyLookupException {
		logger.debugf("[%s][doApplyForContainer] - begin - container: %s", this.getClass().getName(), container);

		FirewallManager firewallManager = containers.lookup(container, FirewallManager.class);
		// Step 1 : Remove previously applied rules.
		for (RuleType ruleType : firewallManager.getRules()) {
			// Recovery rules are the set last pushed for this type, so removing them first keeps
			// old rules from piling up beside the new ones.
			List<String> recoveryRules = storage.getRecoveryRules(container, ruleType);
			if (!recoveryRules.isEmpty()) {
				firewallManager.removeRules(recoveryRules, ruleType);
			}
		}

		// Step 2 : Apply new set of rules.
		for (RuleType ruleType : firewallManager.getRules()) {
			List<String> rules = storage.getRules(container, ruleType);
			// A type with no new rules is skipped, so its recovery record keeps the rules removed
			// in step 1.
			if (!rules.isEmpty()) {
				// The recovery record is then cleared before saving, because writeValues writes
				// keys as prefix plus index from 0. For example, after three Allow rules (Allow0
				// to Allow2), a new list of two would otherwise leave Allow2 behind to be removed
				// again later.
				firewallManager.applyRules(rules, ruleType);
				// Saves recovery rules.
				storage.clearRecoveryRules(container, ruleType);
				storage.saveRecoveryRules(container, ruleType, rules);
			}
		}

		// Step 3: Apply list of blocked URLs.
		firewallManager.setBlockedUrls(storage.getBlockedUrls(container));

		// Step 4: Turn on policy.
		firewallManager.setDefaultDeny(storage.isProxyEnabled(container));
		// The URL filter flag read just above decides default deny; the firewall is then switched
		// on regardless of which rules were applied.
		firewallManager.setEnabled(true);
		logger.debugf("[%s][doApplyForContainer] - end", this.getClass().getName());
	}

	private synchronized void wipeContainer(final ContainerId container) throws PolicyLookupException {
		logger.debugf("[%s][doWipeOrRollbackForContainer] - begin - container: %s", this.getClass().getName(),
				container);
		FirewallManager firewallManager = containers.lookup(container, FirewallManager.class);
		// Step 1 : Remove all previously applied rules.
		for (RuleType ruleType : firewallManager.getRules()) {
			// Both the stored rules and the recovery record are removed, since either may be what
			// the manager currently holds. Only the recovery record is cleared from storage,
			// leaving the stored rules for a later apply.
			List<String> currentRules = storage.getRules(container, ruleType);
			if (!currentRules.isEmpty()) {
				firewallManager.removeRules(currentRules, ruleType);
			}
			List<String> recoveryRules = storage.getRecoveryRules(container, ruleType);
			if (!recoveryRules.isEmpty()) {
				firewallManager.removeRules(recoveryRules, ruleType);
				storage.clearRecoveryRules(container, ruleType);
			}
		}

		// Step 2 : Remove list of blocked URLs.
		firewallManager.setBlockedUrls(EMPTY_LIST);

		// Step 3 : Turn off the policy.
		firewallManager.setEnabled(false);
		logger.debugf("[%s][doWipeOrRollbackForContainer] - end", this.getClass().getName());
	}

	/**
	 * Returns null instead of throwing on lookup failure, which both proxy methods turn into a
	 * false result.
	 */
	private FirewallManager getFirewallManager(final String containerName) {
		FirewallManager manager;

		try {
			ContainerId containerId = ContainerId.of(containerName);
			manager = containers.lookup(containerId, FirewallManager.class);
		} catch (PolicyLookupException e) { // NOPMD
			logger.warning("[FirewallSettingsProcessor][getFirewallManager] Failed looking up firewall manager ..");
			manager = null;
		}

		return manager;
	}

	/**
	 * An empty name means the device and yields the device label; any other name yields the
	 * container label followed by the name in braces, so "work" gives the label plus " {work}".
	 */
	private String getContainerLabel(final String containerName) {
		final String DEVICE_LABEL = androidContext.getString(StringResourceIds.container_name_device);

		if (containerName.equals("")) {
			return DEVICE_LABEL;
		} else {
			return
				androidContext.getString(StringResourceIds.container_name_container)
					+ " {" + containerName + "}";
		}
	}
}
