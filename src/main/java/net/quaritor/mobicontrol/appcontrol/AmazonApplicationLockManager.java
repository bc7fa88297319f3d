/*
 * Blocks or allows installing and uninstalling specific packages through two list attributes,
 * PREVENT_INSTALL_APPS and PREVENT_UNINSTALL_APPS, in the POLICY_MANAGE_APPS policy of the Amazon
 * policy manager. A disable reads the current list through getPreviousPolicyPackages, puts the
 * package in front and sends the policy back. An enable reads the list, drops the package and
 * sends it back, and removes the attribute when the list ends up empty. Runtime failures are
 * logged and not thrown to the caller.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.ComponentName;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class AmazonApplicationLockManager implements ApplicationLockManager{

    private static final String TAG = "AmazonApplicationLockManager";

    private final AmazonPolicyManager amazonPolicyManager;

    private final ComponentName deviceAdmin;

    private final LogDispatcher logger;

    @Inject
    public AmazonApplicationLockManager(@NotNull final AmazonPolicyManager amazonPolicyManager,
                                        @NotNull @Admin final ComponentName deviceAdmin, @NotNull LogDispatcher logger) {
        this.amazonPolicyManager = amazonPolicyManager;
        this.deviceAdmin = deviceAdmin;
        this.logger = logger;
    }

    @Override
    public void enableApplicationInstallation(@NotNull String packageName) {
        try {
            logger.debugf("[%s][enableApplicationInstallation] %s", TAG, packageName);
            // removePolicyPackage can throw from setPolicy; the catch here keeps that from
            // reaching the caller.
            removePolicyPackage(packageName, "PREVENT_INSTALL_APPS");
        } catch (RuntimeException e) {
            logger.errorWithCausef(e, "[%s][enableApplicationInstallation] Unable to enable app installation: %s", TAG, packageName);
        }
    }

    @Override
    public void disableApplicationInstallation(@NotNull String packageName) {
        logger.debugf("[%s][disableApplicationInstallation] %s", TAG, packageName);

        final List<String> list = new ArrayList<>();
        list.add(packageName);

        // Earlier entries are appended after the new one: with [b] stored, disabling a sends [a,
        // b]. No duplicate check is made, and if reading fails the list holds only packageName,
        // which is then sent.
        getPreviousPolicyPackages(list, "POLICY_MANAGE_APPS", "PREVENT_INSTALL_APPS");

        try {
            // The policy is built fresh with this one attribute.
            amazonPolicyManager.setPolicy(deviceAdmin, Policy.newPolicy("POLICY_MANAGE_APPS")
                            .addAttribute(PolicyAttribute.newListAttribute("PREVENT_INSTALL_APPS", list)));
        } catch (RuntimeException e) {
            logger.errorWithCausef(e, "[%s][disableApplicationInstallation] Unable to disable app installation: %s", TAG, packageName);
        }

    }

    @Override
    public void enableApplicationUninstallation(@NotNull final String packageName) {
        try {
            logger.debugf("[%s][enableApplicationUninstallation] %s", TAG, packageName);
            removePolicyPackage(packageName, "PREVENT_UNINSTALL_APPS");
        } catch (RuntimeException e) {
            logger.errorWithCausef(e, "[%s][enableApplicationUninstallation] Unable to enable app uninstallation: %s", TAG, packageName);
        }
    }

    @Override
    public void disableApplicationUninstallation(@NotNull final String packageName) {
        logger.debugf("[%s][disableApplicationUninstallation] %s", TAG, packageName);
        final List<String> list = new ArrayList<>();
        list.add(packageName);
        getPreviousPolicyPackages(list, "POLICY_MANAGE_APPS", "PREVENT_UNINSTALL_APPS");

        try {
            amazonPolicyManager.setPolicy(deviceAdmin, Policy.newPolicy("POLICY_MANAGE_APPS").
                    addAttribute(PolicyAttribute.newListAttribute("PREVENT_UNINSTALL_APPS", list)));
        } catch (RuntimeException e) {
            logger.errorWithCausef(e, "[%s][disableApplicationUninstallation] Unable to disable app uninstallation: %s", TAG, packageName);
        }
    }

    /**
     * Removes packageName from the policyAttr list of POLICY_MANAGE_APPS; the attribute is dropped
     * when no entries remain.
     */
    private void removePolicyPackage(final String packageName, final String policyAttr) {
        final List<String> list = new ArrayList<>();
        // A failed read is only logged, and the list stays empty, so the attribute is removed
        // outright.
        getPreviousPolicyPackages(list, "POLICY_MANAGE_APPS", policyAttr);
        // Removes every copy of packageName, including duplicates left by repeated disables: [a,
        // b, a] minus a gives [b].
        list.removeAll(Collections.singleton(packageName));
        final Policy policy = Policy.newPolicy("POLICY_MANAGE_APPS");
        amazonPolicyManager.setPolicy(deviceAdmin, list.isEmpty() ? policy.removeAttribute(policyAttr)
                : policy.addAttribute(PolicyAttribute.newListAttribute(policyAttr, list)));
    }

    /**
     * Fills the caller's list in place with the stored entries for policyAttr. A missing policy or
     * attribute adds nothing, and a runtime failure is logged and leaves the list unchanged.
     */
    private void getPreviousPolicyPackages(final List<String> list, final String policy, final String policyAttr) {
        try {
            final Policy policyMObject = amazonPolicyManager.getPolicy(deviceAdmin, policy);
            if (policyMObject != null) {
                final PolicyAttribute policyAttrObject = policyMObject.getAttribute(policyAttr);
                if (policyAttrObject != null) {
                    list.addAll(policyAttrObject.getAllStrings());
                }
            }
        } catch (RuntimeException e) {
            logger.errorWithCausef(e, "[%s][getPreviousPolicyPackages] Unable to get previous policies: %s", TAG, policy);
        }
    }

}
