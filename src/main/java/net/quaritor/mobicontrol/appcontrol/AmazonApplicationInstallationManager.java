/*
 * Installs, updates and uninstalls apps by sending a POLICY_MANAGE_APPS policy to the Amazon
 * policy manager, each request carrying one entry in a Bundle attached as metadata. Install and
 * update share one path that puts the URI in a uri_list under INSTALL_APPS. Uninstall puts the
 * package name in a package_list under UNINSTALL_APPS. Each method returns true unless setPolicy
 * throws a RuntimeException, which is logged and turned into false, so the result reflects only
 * whether the request was accepted.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyMetadata;
import com.google.inject.Inject;

import java.util.ArrayList;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class AmazonApplicationInstallationManager extends BaseApplicationInstallationManager {

    private static final String TAG = "AmazonApplicationInstallationManager";

    private final AmazonPolicyManager amazonPolicyManager;

    private final ComponentName deviceAdmin;

    @Inject
    public AmazonApplicationInstallationManager(@NotNull final AmazonPolicyManager amazonPolicyManager,
                                                @NotNull @Admin final ComponentName deviceAdmin,
                                                @NotNull final Context context,
                                                @NotNull final LogDispatcher logger) {
        super(context, logger);
        this.amazonPolicyManager = amazonPolicyManager;
        this.deviceAdmin = deviceAdmin;
    }

    @Override
    public boolean installApplication(final String uri, final StorageType storageType) {
        getLogger().debugf("[%s][installApplication] installing app: %s", TAG, uri);
        // storageType is not used here
        boolean result = installOrUpdateApplication(uri);
        getLogger().debugf("[%s][installApplication] installing app: %s DONE, and result:%s", TAG, uri, result);
        return result;
    }

    @Override
    public boolean uninstallApplication(final String packageName) {
        getLogger().debugf("[%s][uninstallApplication] installing app: %s", TAG, packageName);
        // Starts true and becomes false only when setPolicy throws.
        boolean result = true;
        final ArrayList<String> appIds = new ArrayList<>();
        appIds.add(packageName);

        // The single package goes in a string list stored under package_list in the Bundle
        // attached as UNINSTALL_APPS metadata.
        final Bundle bundle = new Bundle();
        bundle.putStringArrayList("package_list", appIds);

        try {
            this.amazonPolicyManager.setPolicy(deviceAdmin, Policy.newPolicy("POLICY_MANAGE_APPS")
                            .addMetadata(PolicyMetadata.newMetadata().addValue("UNINSTALL_APPS", bundle)));
        } catch (RuntimeException e) {
            getLogger().errorWithCausef(e, "[%s][uninstallApplication] Unable to set amazon policy", TAG);
            result = false;
        }

        getLogger().debugf("[%s][uninstallApplication] uninstalling app: %s DONE, and result:%s", TAG, packageName, result);
        return result;
    }

    @Override
    public boolean updateApplication(final String app) {
        getLogger().debugf("[%s][updateApplication] installing app: %s", TAG, app);
        // Update sends the same INSTALL_APPS request as install; no separate update request exists
        // here.
        boolean result = installOrUpdateApplication(app);
        getLogger().debugf("[%s][updateApplication] installing app: %s DONE and result was:%s", TAG, app, result);
        return result;
    }

    /**
     * Shared by install and update. Like uninstall, it wraps one URI in a uri_list Bundle and
     * reports false only on a RuntimeException from setPolicy.
     */
    private boolean installOrUpdateApplication(final String uri) {
        boolean result = true;
        final ArrayList<String> uris = new ArrayList<>();
        uris.add(uri);

        final Bundle bundle = new Bundle();
        bundle.putStringArrayList("uri_list", uris);

        try {
            this.amazonPolicyManager.setPolicy(deviceAdmin, Policy.newPolicy("POLICY_MANAGE_APPS")
                            .addMetadata(PolicyMetadata.newMetadata().addValue("INSTALL_APPS", bundle)));
        } catch (RuntimeException e) {
            getLogger().errorWithCausef(e, "[%s][uninstallApplication] Unable to set amazon policy", TAG);
            result = false;
        }
        return result;
    }

}
