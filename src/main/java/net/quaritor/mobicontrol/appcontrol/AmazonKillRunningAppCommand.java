/*
 * Implements the killapp script command for Amazon devices. execute checks that a first argument
 * exists and is not blank. killApp then wraps that one package name in a Bundle and sends it as
 * KILL_APPS metadata on a POLICY_MANAGE_APPS policy for the admin component. Extra arguments are
 * ignored, and the result is ok once setPolicy returns.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.ComponentName;
import android.os.Bundle;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyMetadata;
import com.google.inject.Inject;

import java.util.ArrayList;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

public class AmazonKillRunningAppCommand implements Command {

    public static final String NAME = "killapp";

    private final AmazonPolicyManager amazonPolicyManager;
    private final ComponentName deviceAdmin;
    private final LogDispatcher logger;

    @Inject
    public AmazonKillRunningAppCommand(@NotNull AmazonPolicyManager amazonPolicyManager,
                                       @Admin @NotNull ComponentName deviceAdmin,LogDispatcher logger) {
        this.amazonPolicyManager = amazonPolicyManager;
        this.deviceAdmin = deviceAdmin;
        this.logger = logger;
    }

    /**
     * Invoke the <code>killapp</code> command
     * <p/>
     * Parameters:
     * 1. (required) package name.
     */
    @Override
    public CommandResult execute(String[] parameters) {
        // An empty argument array fails before index 0 is read, so parameters[0] below cannot go
        // out of bounds.
        if (parameters.length < 1) {
            logger.errorf("[AmazonKillRunningAppCommand][execute] killap requires at least one parameter ");
            return CommandResult.failed();
        }

        String packageName = parameters[0];

        // Names that StringUtils.isBlank treats as blank are rejected here, so killApp only
        // receives a name that passed this check.
        if (StringUtils.isBlank(packageName)) {
            logger.errorf("[AmazonKillRunningAppCommand][execute]killap package name shoudn't be empty");
            return CommandResult.failed();
        }

        killApp(packageName);
        return CommandResult.ok();
    }

    private void killApp(String packageName) {

        logger.debugf("[AmazonKillRunningAppCommand][killAp]killing app: %s", packageName);
        // The policy payload carries a string list under "package_list". Even a single package is
        // placed in a one-element ArrayList before it goes into the Bundle.
        ArrayList<String> arrayList=new ArrayList<String>();
        arrayList.add(packageName);
        Bundle appList=new Bundle();
        appList.putStringArrayList("package_list",arrayList);

        // The Bundle travels as the KILL_APPS value of the policy metadata, not as an attribute.
        // Only the one package built above is listed.
        amazonPolicyManager.setPolicy(deviceAdmin, Policy.newPolicy("POLICY_MANAGE_APPS")
                .addMetadata(PolicyMetadata.newMetadata()
                        .addValue("KILL_APPS", appList)));

    }
}
