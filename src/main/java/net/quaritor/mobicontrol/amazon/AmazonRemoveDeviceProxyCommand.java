/*
 * Builds a global-proxy policy whose metadata carries a "REMOVE_PROXY" entry and passes it to the
 * Amazon policy manager under the injected admin component. execute logs its arguments but
 * otherwise ignores them, and returns OK whenever setPolicy returns; an exception from setPolicy
 * leaves execute without a result.
 */
package net.quaritor.mobicontrol.amazon;

import android.content.ComponentName;
import android.os.Bundle;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyMetadata;
import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.Command;

import org.jetbrains.annotations.NotNull;

/**
 * Declares command "removedeviceproxy" which unsets global proxy configuration for the device.
 */
public class AmazonRemoveDeviceProxyCommand implements Command {

    /**
     * The name this command declares; the execute path never reads it.
     */
    public static final String commandName = "removedeviceproxy";

    private final AmazonPolicyManager policyManager;
    private final ComponentName adminComponent;
    private final LogDispatcher logger;

    @Inject
    public AmazonRemoveDeviceProxyCommand(@NotNull final AmazonPolicyManager policyManager,
                                          @Admin @NotNull final ComponentName adminComponent,
                                          @NotNull final LogDispatcher logger) {
        this.policyManager = policyManager;
        this.adminComponent = adminComponent;
        this.logger = logger;
    }

    /* (non-Javadoc)
     * @see net.quaritor.mobicontrol.script.Command#execute(java.lang.String[])
     */
    @Override
    public CommandResult execute(final String[] args) {
        logger.debugf("[AmazonRemoveDeviceProxyCommand][execute] - begin - arguments: %s", Arrays.toString(args));

        applyRemoveProxyPolicy();

        logger.debug("[AmazonRemoveDeviceProxyCommand][execute] - end - OK");
        return CommandResult.ok();
    }

    /**
     * The REMOVE_PROXY value is an empty Bundle, so no host or port is supplied, unlike the
     * CONFIGURE_PROXY bundle built by the set command.
     */
    private void applyRemoveProxyPolicy() {
        final Bundle removeProxyMetaBundle = new Bundle();

        final Policy removeProxyPolicy = Policy.newPolicy("POLICY_GLOBAL_PROXY")
                .addMetadata(PolicyMetadata.newMetadata().addValue("REMOVE_PROXY", removeProxyMetaBundle));

        policyManager.setPolicy(adminComponent, removeProxyPolicy);
    }
}
