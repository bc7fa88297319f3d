/*
 * Manages applications on devices run through the Amazon policy manager. Wiping data and stopping
 * an app both send a POLICY_APPS policy whose metadata holds a Bundle with a one-entry
 * package_list, under CLEAR_DATA_APPS or KILL_APPS. Application info is built from the app's name
 * with the running flag fixed to false. Removing managed info is not supported and returns false.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyMetadata;
import com.google.inject.Inject;

import java.util.ArrayList;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class AmazonApplicationManager extends BaseApplicationManager implements ApplicationRunManager {

    private final AmazonPolicyManager amazonPolicyManager;

    private final ComponentName deviceAdmin;

    @Inject
    public AmazonApplicationManager(@NotNull final AmazonPolicyManager amazonPolicyManager,
                                    @NotNull final Context context,
                                    @NotNull @Admin final ComponentName deviceAdmin,
                                    @NotNull LogDispatcher logger) {

        super(context, logger);
        this.amazonPolicyManager = amazonPolicyManager;
        this.deviceAdmin = deviceAdmin;
    }

    @Override
    public ApplicationInfo createApplicationInfo(final PackageInfo packageInfo) {
        getLogger().debugf("[AmazonApplicationManager][createApplicationInfo] %s", packageInfo);
        final String name = getApplicationName(packageInfo.applicationInfo);

        // Running state is not looked up, so every info built here reports not running.
        return new ApplicationInfo.Builder<>(name, packageInfo).running(false).build();
    }

    @Override
    public boolean wipeApplicationData(String pkg) throws ManagerGenericException {
        try {
            getLogger().debugf("[AmazonApplicationManager][wipeApplicationData] %s", pkg);

            final ArrayList<String> appIds = new ArrayList<>();
            appIds.add(pkg);

            final Bundle bundle = new Bundle();
            bundle.putStringArrayList("package_list", appIds);

            amazonPolicyManager.setPolicy(deviceAdmin,
                    Policy.newPolicy("POLICY_APPS")
                            .addMetadata(PolicyMetadata.newMetadata().addValue("CLEAR_DATA_APPS", bundle)));
        } catch (RuntimeException ex) {
            // Failures here are wrapped and thrown, while stopApplication turns them into a false
            // result; on success this returns true.
            throw new ManagerGenericException("Wipe application data failed", ex);
        }

        return true;
    }

    @Override
    public boolean removeManagedInfoForApplication(String pkg) {
        getLogger().warningf("[AmazonApplicationManager][removeManagedInfoForApplication] %s received. It's not supported currently", pkg);
        return false;
    }

    @Override
    public boolean stopApplication(final String packageName) {
        getLogger().debugf("[AmazonApplicationManager][stopApplication] %s", packageName);
        boolean result = true;

        final ArrayList<String> appIds = new ArrayList<>();
        appIds.add(packageName);

        final Bundle bundle = new Bundle();
        bundle.putStringArrayList("package_list", appIds);

        // Only a RuntimeException from setPolicy makes the result false, so true means only that
        // the policy was accepted.
        try {
            this.amazonPolicyManager.setPolicy(deviceAdmin, Policy.newPolicy("POLICY_APPS")
                    .addMetadata(PolicyMetadata.newMetadata().addValue("KILL_APPS", bundle)));
        } catch (RuntimeException e) {
            getLogger().errorWithCausef(e, "[AmazonApplicationManager][stopApplication] Could not kill application: %s", packageName);
            result = false;
        }

        return result;
    }

}
