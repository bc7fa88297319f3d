/*
 * Turns a script command into an Amazon DNS policy. It checks that the first argument is present
 * and non-empty, splits it on commas and hands the resulting list to AmazonPolicyManager. The
 * policy is a single POLICY_DNS policy with a BLACKLIST list attribute, set on behalf of the
 * injected admin component. Extra arguments are ignored, and the result is failed only when the
 * argument is missing or empty.
 */
package net.quaritor.mobicontrol.amazon2;

import android.content.ComponentName;
import android.text.TextUtils;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.List;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

import org.jetbrains.annotations.NotNull;

public class AmazonBlacklistDnsCommand implements Command {
    public static final String NAME = "blacklistdns";

    private final AmazonPolicyManager policyManager;
    private final ComponentName adminComponent;
    private final LogDispatcher logger;

    @Inject
    public AmazonBlacklistDnsCommand(@NotNull final AmazonPolicyManager policyManager,
                                     @Admin @NotNull final ComponentName adminComponent,
                                     @NotNull final LogDispatcher logger) {
        this.policyManager = policyManager;
        this.adminComponent = adminComponent;
        this.logger = logger;

    }

    @Override
    public CommandResult execute(final String[] strings) {
        CommandResult ret;

        logger.debugf("[AmazonBlacklistDnsCommand][execute] - begin - arguments: %s", Arrays.toString(strings));

        // Only strings[0] is read; both the no-argument case and the empty-argument case return
        // failed without touching the policy manager.
        if (strings.length < 1) {
            logger.warning("[AmazonBlacklistDnsCommand][execute] - not enough arguments to execute command");
            ret = CommandResult.failed();
        } else {
            final String dns = strings[0];

            if (TextUtils.isEmpty(dns)) {
                logger.warning("[AmazonBlacklistDnsCommand][execute] - dns argument can't be empty");
                ret = CommandResult.failed();
            } else {
                // String.split drops trailing empty entries but keeps inner ones: "a.com,b.com"
                // gives [a.com, b.com], while "a.com,,b.com," gives [a.com, "", b.com].
                blacklistDns(Arrays.asList(dns.split(",")));
                logger.debug("[AmazonSetDeviceProxyCommand][execute] - end - OK");
                ret = CommandResult.ok();
            }
        }
        return ret;
    }

    private void blacklistDns(final List<String> dnsList) {
        logger.debugf("[AmazonSetDeviceProxyCommand][blacklistDns] blacklisting %s", dnsList);
        // The whole list goes out in one setPolicy call as the BLACKLIST list attribute of a
        // POLICY_DNS policy, tied to the admin component.
        policyManager.setPolicy(adminComponent, Policy.newPolicy("POLICY_DNS")
                .addAttribute(PolicyAttribute.newListAttribute("BLACKLIST", dnsList)));
    }
}
