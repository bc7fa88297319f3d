/*
 * Script command that sets the BLOCK boolean attribute of the POLICY_SOCIAL_NETWORK policy through
 * the Amazon policy manager, based on its first argument.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.ComponentName;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Command that blocks ("1") or allows social networking through the Amazon policy manager.
 */
public class AmazonBlockSocialNetworkingCommand implements Command {
    public static final String NAME = "blocksocialnetworking";

    private final LogDispatcher logger;

    private final AmazonPolicyManager amazonPolicyManager;

    private final ComponentName deviceAdmin;

    @Inject
    public AmazonBlockSocialNetworkingCommand(@NotNull final AmazonPolicyManager amazonPolicyManager,
                                              @NotNull @Admin final ComponentName deviceAdmin, LogDispatcher logger) {
        this.amazonPolicyManager = amazonPolicyManager;
        this.deviceAdmin = deviceAdmin;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(String[] args) {
        // An empty argument array fails the command without touching the policy, and extra
        // arguments are ignored.
        if (args.length < 1) {
            logger.errorf("[AmazonKillRunningAppCommand][execute] %s requires at lease one parameter", NAME);
            return CommandResult.failed();
        }

        // Only the exact string "1" blocks; "0", "true" or any other value sends BLOCK false.
        setSocialNetworking("1".equals(args[0]));
        return CommandResult.ok();
    }

    private void setSocialNetworking(boolean value) {
        logger.errorf("[AmazonKillRunningAppCommand][setSocialNetworking] %s", value);
        // A RuntimeException from setPolicy is not caught here and leaves execute before
        // CommandResult.ok() is returned.
        amazonPolicyManager.setPolicy(deviceAdmin, Policy.newPolicy("POLICY_SOCIAL_NETWORK")
                .addAttribute(PolicyAttribute.newBoolAttribute("BLOCK", value)));
    }
}
