/*
 * Validates a proxy host and port taken from the script arguments and, if both pass, sends a
 * global-proxy policy with a "CONFIGURE_PROXY" bundle holding them to the Amazon policy manager
 * under the admin component. The checks run in order: argument count, then host, then port. Each
 * failed check logs a warning and returns a failed result before any policy is built.
 */
package net.quaritor.mobicontrol.amazon;

import android.content.ComponentName;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyMetadata;
import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.util.SafeParsers;

import org.jetbrains.annotations.NotNull;

/**
 * Declares command "setdeviceproxy" which sets global proxy configuration for the device.
 */
public class AmazonSetDeviceProxyCommand implements Command {

    public static final String commandName = "setdeviceproxy";

    private final AmazonPolicyManager policyManager;
    private final ComponentName adminComponent;
    private final LogDispatcher logger;

    @Inject
    public AmazonSetDeviceProxyCommand(@NotNull final AmazonPolicyManager policyManager,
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

        logger.debugf("[AmazonSetDeviceProxyCommand][execute] - begin - arguments: %s", Arrays.toString(args));

        // Only indexes 0 and 1 are read, so extra arguments are ignored; for example ["h", "8080",
        // "x"] passes this check.
        if (args.length < 2) {
            logger.warning("[AmazonSetDeviceProxyCommand][execute] - not enough arguments to execute command");
            return CommandResult.failed();
        }
        String host = args[0];
        // TextUtils.isEmpty rejects both a null and a "" host; a host of only spaces still passes.
        if (TextUtils.isEmpty(host)) {
            logger.warning("[AmazonSetDeviceProxyCommand][execute] - host argument can't be empty");
            return CommandResult.failed();
        }

        String port = args[1];
        // Whether a parsed value is present is the only test of the port; this method applies no
        // range check, so any integer the parser returns is accepted.
        Optional<Integer> parsedPort = SafeParsers.parseInteger(port);

        if (!parsedPort.isPresent()) {
            logger.warning("[AmazonSetDeviceProxyCommand][execute] - port argument should be integer");
            return CommandResult.failed();
        }

        // The port string is passed as it was given rather than the parsed Integer, so the text
        // that passed parsing is what goes into the bundle.
        applySetProxyPolicy(host, port);

        logger.debug("[AmazonSetDeviceProxyCommand][execute] - end - OK");
        return CommandResult.ok();
    }

    private void applySetProxyPolicy(final String host, final String port) {
        final Bundle setProxyMetaBundle = new Bundle();
        // Host and port are both stored as strings under the keys "proxy.host" and "proxy.port".
        setProxyMetaBundle.putString("proxy.host", host);
        setProxyMetaBundle.putString("proxy.port", port);

        final Policy setProxyPolicy = Policy.newPolicy("POLICY_GLOBAL_PROXY")
                .addMetadata(PolicyMetadata.newMetadata().addValue("CONFIGURE_PROXY", setProxyMetaBundle));

        policyManager.setPolicy(adminComponent, setProxyPolicy);
    }
}
