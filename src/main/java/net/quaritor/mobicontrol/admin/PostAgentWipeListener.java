/*
 * Single shared bus subscriber that disables device admin when the post-agent-wipe message
 * arrives, logging a DeviceAdminException instead of propagating it.
 */
package net.quaritor.mobicontrol.admin;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

@Singleton
@AutoRegister
class PostAgentWipeListener {

    private final DeviceAdministrationManager deviceAdministrationManager;
    private final LogDispatcher logger;

    @Inject
    protected PostAgentWipeListener(@NotNull  DeviceAdministrationManager deviceAdministrationManager, @NotNull LogDispatcher logger) {
        this.deviceAdministrationManager = deviceAdministrationManager;
        this.logger = logger;
    }

    @Subscribe(
            value = @ActionFilter(value = "net.sotimobicontrol.POST_AGENT_WIPE")
    )
    protected void onAgentWiped(Message2 message) {
        try {
            // The message content is not used; a DeviceAdminException here is logged, and the
            // handler still returns normally.
            deviceAdministrationManager.disableAdmin();
        } catch (final DeviceAdminException e) {
            logger.errorWithCause("[DeviceAdminCommand][execute] Error disabling admin mode", e);
        }
    }
}
