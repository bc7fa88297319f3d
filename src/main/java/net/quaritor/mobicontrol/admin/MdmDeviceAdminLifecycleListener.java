/*
 * Drives silent device admin activation from two bus messages. On startup, it detects an agent
 * upgrade by comparing the version code saved in the admin shared preferences with the current
 * one, and posts an upgrade event when they differ. It then decides whether to enable admin
 * silently, schedules that enabling after a delay, and finally saves the current version code. An
 * ENABLE_SILENT message instead enables admin at once on the receiving thread. The saved version
 * code is the only state kept across starts; it must be read before storeAdminEnabledState
 * overwrites it.
 */
package net.quaritor.mobicontrol.admin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.agent.AgentConfig;
import net.quaritor.mobicontrol.config.SetupConfigFinder;
import net.quaritor.mobicontrol.device.AgentUpgradeEvents;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;

import org.jetbrains.annotations.NotNull;

/**
 * Handles device admin related events from MessageBus, such as "net.quaritor.mobicontrol.lifecycle.startup" and "net.quaritor.mobicontrol.admin.ENABLE_SILENT".
 */
@Subscribe(value = {@ActionFilter(value = "net.quaritor.mobicontrol.lifecycle.startup"),
        @ActionFilter(value = "net.quaritor.mobicontrol.admin.ENABLE_SILENT")})
public class MdmDeviceAdminLifecycleListener implements MessageReceiver {

    // Setup-config key; only an integer value of 1 turns on silent activation, while any other
    // value or a missing key (default 0) does not.
    @ApiMarker
    static final String SILENT_ADMIN_ACTIVATION_KEY = "Device.SilentAdminActivation";

    @ApiMarker
    static final String ADMIN_PREFERENCES = "admin";

    // Key whose int value is the agent version code saved at the last startup; if the key is
    // absent, this is a first start.
    @ApiMarker
    static final String ENABLED_KEY = "enabled";
    // Seconds to wait before the scheduled silent enable runs.
    private static final long ADMIN_ENABLE_DELAY = 5;
    private final DatabaseConnection databaseHelper;
    private final AgentConfiguration agentConfiguration;
    private final Context context;
    private final AgentConfig version;
    private final SetupConfigFinder mcSetupFinder;
    private final MessageBus messageBus;
    private final ScheduledExecutorService scheduledExecutorService;

    final MdmDeviceAdministrationManager mdmAdministrationManager;

    final LogDispatcher logger;


    @Inject
    public MdmDeviceAdminLifecycleListener(@NotNull LogDispatcher logger, @NotNull Context context, @NotNull AgentConfig version,
                                    @NotNull SetupConfigFinder mcSetupFinder, @NotNull MdmDeviceAdministrationManager mdmAdministrationManager,
                                    @NotNull DatabaseConnection databaseHelper, @NotNull AgentConfiguration agentConfiguration,
                                    @NotNull MessageBus messageBus, @NotNull ScheduledExecutorService scheduledExecutorService) {
        this.logger = logger;
        this.context = context;
        this.version = version;
        this.mcSetupFinder = mcSetupFinder;
        this.mdmAdministrationManager = mdmAdministrationManager;
        this.databaseHelper = databaseHelper;
        this.agentConfiguration = agentConfiguration;
        this.messageBus = messageBus;
        this.scheduledExecutorService = scheduledExecutorService;
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        logger.debugf("[MdmDeviceAdminLifecycleListener][receive] - message: %s", message);
        // Startup runs the full set of checks. ENABLE_SILENT skips all checks and enables admin
        // directly on the receiving thread, logging failures instead of rethrowing them.
        if (message.isDestination("net.quaritor.mobicontrol.lifecycle.startup")) {
           handleAgentStartup();
        } else if (message.isDestination("net.quaritor.mobicontrol.admin.ENABLE_SILENT")) {
            try {
                mdmAdministrationManager.enableAdmin();
            } catch (final DeviceAdminException e) {
                logger.errorWithCause("[MdmDeviceAdminLifecycleListener][receive] Error enabling admin mode", e);
            }
        }
        logger.debug("[MdmDeviceAdminLifecycleListener][receive] - end");
    }

    private void handleAgentStartup() {
        logger.debug("[MdmDeviceAdminLifecycleListener][handleAgentStartup] - begin");
        // Must run before storeAdminEnabledState, which overwrites the stored version this check
        // compares against.
        if (isAgentUpgrade()) {
            sendAgentUpgradeNotification();
        }
        // isAgentUpgrade is evaluated again inside this check and gives the same answer, because
        // nothing has been stored yet at this point.
        if (shouldEnableAdminSilently()) {
            logger.debug("[MdmDeviceAdminLifecycleListener][handleAgentStartup] - enabling admin silently");
            enableDeviceAdmin();
        } else {
            logger.debug("[MdmDeviceAdminLifecycleListener][handleAgentStartup] - no silent admin activation required");
        }
        logger.debug("[MdmDeviceAdminLifecycleListener][handleAgentStartup] - storing activation state");
        // Runs whether or not admin was enabled, so the next startup compares against this
        // version. For example, after storing 120, a restart on 120 is not an upgrade, but a start
        // on 121 is.
        storeAdminEnabledState();
        logger.debug("[MdmDeviceAdminLifecycleListener][handleAgentStartup] - end");
    }

    private void sendAgentUpgradeNotification() {
        final SharedPreferences preferences = context.getSharedPreferences(ADMIN_PREFERENCES, Context.MODE_PRIVATE);
        // With no saved version (a first start), no event is sent, since there is no previous
        // version to report.
        if (preferences.contains(ENABLED_KEY)) {
            int previousAgentVersion = preferences.getInt(ENABLED_KEY, 0);
            // This method is only reached when isAgentUpgrade returned true, so the previous and
            // current codes passed here differ.
            final Message2 upgradeEvent = AgentUpgradeEvents.createUpgradeEvent(previousAgentVersion, version.getVersionCode());
            logger.debugf("[MdmDeviceAdminLifecycleListener][sendAgentUpgradeNotification] Sending upgrade notification - %s", upgradeEvent);
            messageBus.sendMessage(upgradeEvent);
        }
    }

    /**
     * Enables device admin without user interaction, after a short delay on the scheduled executor.
     */
    private void enableDeviceAdmin() {
        logger.debug("[MdmDeviceAdminLifecycleListener][enableDeviceAdmin] - begin");
        // The enable runs later on the executor, so handleAgentStartup returns and stores the
        // version before admin is actually enabled; a failure in the task is only logged.
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    mdmAdministrationManager.enableAdmin();
                } catch (final DeviceAdminException e) {
                    logger.errorWithCause("[MdmDeviceAdminLifecycleListener.enableDeviceAdmin][run] Error enabling admin mode", e);
                }
            }
        }, ADMIN_ENABLE_DELAY, TimeUnit.SECONDS);
        logger.debug("[MdmDeviceAdminLifecycleListener][enableDeviceAdmin] - end");
    }

    private boolean shouldEnableAdminSilently() {
        // The checks short-circuit in this order: config flag, upgrade, database version change,
        // then vendor feature. Any one true is enough, and the later checks are skipped; for
        // example, a first start without the config flag still enables admin silently if the
        // device features report silent admin support.
        return isSilentActivationConfigExists() || isAgentUpgrade() || databaseHelper.isVersionChanged() || isVendorSilentAdminSupported();
    }

    @SuppressWarnings("PMD.AvoidReassigningParameters")
    private boolean isAgentUpgrade() {
        logger.debug("[MdmDeviceAdminLifecycleListener][isAgentUpgrade] - begin");
        final SharedPreferences preferences = context.getSharedPreferences(ADMIN_PREFERENCES, Context.MODE_PRIVATE);
        boolean upgrade = true;
        if (preferences.contains(ENABLED_KEY)) {
            final int storedVersion = preferences.getInt(ENABLED_KEY, 0);
            logger.debugf("[MdmDeviceAdminLifecycleListener][isAgentUpgrade] - upgrade storedVersion: %s, actualVersion: %s", storedVersion, version.getVersionCode());
            // For example, a stored 120 with a current 121 gives true, while equal codes give
            // false.
            upgrade = storedVersion != version.getVersionCode();
        } else {
            logger.debug("[MdmDeviceAdminLifecycleListener][isAgentUpgrade] - first agent start - manual admin activation");
            // A first start never counts as an upgrade.
            upgrade = false;
        }
        return upgrade;
    }

    private boolean isSilentActivationConfigExists() {
        logger.debug("[MdmDeviceAdminLifecycleListener][isSilentActivationConfigExists] - begin");
        // The setup config is read on every call; 1 gives true, while 0, 2 or an absent key gives
        // false.
        final boolean configSilentActivation = mcSetupFinder.getSetupConfig().getInt(SILENT_ADMIN_ACTIVATION_KEY, 0) == 1;
        logger.debugf("[MdmDeviceAdminLifecycleListener][isSilentActivationConfigExists] - end - configSilentActivation? %s", configSilentActivation);
        return configSilentActivation;
    }

    private boolean isVendorSilentAdminSupported() {
        // Taken from the device features of the current agent configuration, independent of any
        // stored state.
        return agentConfiguration.getConfiguration().getDeviceFeatures().isSilentDeviceAdmin();
    }

    private void storeAdminEnabledState() {
        logger.debug("[MdmDeviceAdminLifecycleListener][storeAdminEnabledState] - begin");
        final SharedPreferences preferences = context.getSharedPreferences(ADMIN_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ENABLED_KEY, version.getVersionCode());
        // commit writes synchronously, unlike apply, so the version is persisted before
        // handleAgentStartup returns.
        editor.commit();
        logger.debug("[MdmDeviceAdminLifecycleListener][storeAdminEnabledState] - end");
    }

}
