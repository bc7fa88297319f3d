/*
 * Implements the disableprofilescreation script command for Amazon devices. execute rejects a call
 * with no arguments, turns the first argument into a boolean and writes a POLICY_PROFILES policy
 * through the injected AmazonPolicyManager for the injected admin component. A failed check
 * returns a failed result without touching policy. Otherwise the result is ok once setPolicy
 * returns, because its outcome is not inspected.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.ComponentName;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.Command;

import org.jetbrains.annotations.NotNull;

public class AmazonDisableProfilesCreationCommand implements Command {

    public static final String NAME = "disableprofilescreation";

    private final AmazonPolicyManager amazonPolicyManager;
    private final ComponentName deviceAdmin;
    private final LogDispatcher logger;

    @Inject
    public AmazonDisableProfilesCreationCommand(@NotNull AmazonPolicyManager amazonPolicyManager,
                                                @Admin @NotNull ComponentName deviceAdmin,LogDispatcher logger) {
        this.amazonPolicyManager = amazonPolicyManager;
        this.deviceAdmin = deviceAdmin;
        this.logger = logger;
    }

    /**
     * Invoke the <code>disableprofilescreation</code> command
     * <p/>
     * Parameters:
     * (required) flag - string. 1 - flag is set, any other value - flag is unset.
     */
    @Override
    public CommandResult execute(String[] parameters) {
        if (!isValidArgs(parameters)) {
            return CommandResult.failed();
        }

        // Only the exact string "1" counts as set, so "true", " 1" and "01" all give false. A null
        // first element also gives false, because equals is called on the literal.
        boolean flag = "1".equals(parameters[0]);

        // The flag is inverted before it reaches the ENABLED attribute: "1" gives flag true, then
        // false, so ENABLED=false. Any other value ends as ENABLED=true.
        disableProfileCreation(!flag);
        return CommandResult.ok();
    }

    private boolean isValidArgs(String[]args){
        // Only an empty array fails here. Extra arguments pass and are ignored by execute.
        if (args.length < 1) {
            logger.errorf("[AmazonDisableProfilesCreationCommand][isValidArgs] %s requires at lease one parameter" ,NAME);
            return false;
        }

        return true;
    }

    private void disableProfileCreation(boolean disabled) {
        logger.errorf("[AmazonDisableProfilesCreationCommand][disableProfileCreation] %s", disabled);
        // The boolean goes straight into the ENABLED attribute of POLICY_PROFILES. Nothing reads a
        // return value from setPolicy.
        amazonPolicyManager.setPolicy(deviceAdmin, Policy.newPolicy("POLICY_PROFILES")
                .addAttribute(PolicyAttribute.newBoolAttribute("ENABLED", disabled))
        );
    }
}
