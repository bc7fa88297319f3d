/*
 * Controls whether apps may launch on devices run through the Amazon policy manager, by keeping a
 * DISABLED_APPS list attribute. Packages in a fixed set of built-in apps are tracked in the
 * POLICY_AMZN_APPS policy, and every other package goes into POLICY_APPS. A check reads the list,
 * a disable appends to it and an enable removes from it. Each change rebuilds the policy and sends
 * it back through the same device admin component. The settings-application hooks have empty
 * bodies.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.ComponentName;
import android.content.Context;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;
import com.google.android.collect.Sets;
import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class AmazonApplicationControlManager extends BaseApplicationControlManager {

    /**
     * Membership in this set picks the policy for every check, disable and enable: listed packages
     * use POLICY_AMZN_APPS, and all others use POLICY_APPS.
     */
    private static final Set<String> AMAZON_APPS =
            Sets.newHashSet("com.amazon.mp3",
                    "com.amazon.avod",
                    "com.android.email",
                    "com.android.calendar",
                    "com.android.contacts",
                    "com.audible.application.kindle",
                    "com.amazon.cloud9",
                    "com.amazon.photos",
                    "com.amazon.zico",
                    "com.amazon.venezia",
                    "com.amazon.ags.app",
                    "com.amazon.webapp");

    private final AmazonPolicyManager amazonPolicyManager;

    @NotNull
    private final ComponentName deviceAdmin;

    @Inject
    public AmazonApplicationControlManager(@NotNull final AmazonPolicyManager amazonPolicyManager,
                                           @NotNull final Context context,
                                           @NotNull @Admin final ComponentName deviceAdmin,
                                           @NotNull final LogDispatcher logger) {


        // Passes the base class a one-element set holding the agent's own package name.
        super(logger, ImmutableSet.of(context.getPackageName()));
        this.amazonPolicyManager = amazonPolicyManager;
        this.deviceAdmin = deviceAdmin;
    }

    @Override
    public boolean doCheckApplicationLaunchEnabled(@NotNull final String packageName) {
        getLogger().debugf("[AmazonApplicationControlManager][isApplicationLaunchEnabled] %s", packageName);

        if (AMAZON_APPS.contains(packageName)) {  //means it is amazon app;
            return isAmazonApplicationLaunchEnabled(packageName);
        }

        return isThirdPartyApplicationLaunchEnabled(packageName);
    }

    private boolean isAmazonApplicationLaunchEnabled(@NotNull final String packageName) {
        try {
            // Goes through the wrapping getPolicy, so a runtime failure becomes
            // ApplicationControlManagerException, is logged as a warning, and the app is reported
            // as not enabled (false).
            final Policy appPolicy = getPolicy(deviceAdmin, "POLICY_AMZN_APPS");
            return !isPolicyContainsPackage(packageName, appPolicy);
        } catch (ApplicationControlManagerException e) {
            getLogger().warningWithCause("Error checking if amazon application is enabled", e);
        }

        return false;
    }

    private boolean isThirdPartyApplicationLaunchEnabled(@NotNull final String packageName) {
        // Calls the policy manager directly, so a runtime failure here reaches the caller
        // uncaught. A missing policy or attribute counts as enabled.
        final Policy policy = this.amazonPolicyManager.getPolicy(deviceAdmin, "POLICY_APPS");
        return !isPolicyContainsPackage(packageName, policy);
    }

    /**
     * Returns true only when the policy exists, has a DISABLED_APPS attribute, and that list
     * contains packageName; a null policy or a null attribute gives false.
     */
    private boolean isPolicyContainsPackage(final String packageName, final Policy appPolicy) {
        if (appPolicy != null) {
            final PolicyAttribute disabledApp = appPolicy.getAttribute("DISABLED_APPS");
            if (disabledApp != null) {
                final Set<String> disabledAppList = disabledApp.getAllStrings();
                return disabledAppList.contains(packageName);
            }
        }

        return false;
    }

    @Override
    protected void doDisableApplicationLaunch(@NotNull final String packageName) throws ApplicationControlManagerException {
        getLogger().debugf("[AmazonApplicationControlManager][doDisableApplicationLaunch] %s", packageName);

        if (AMAZON_APPS.contains(packageName)) { //means it is amazon app;
            disableAmazonApp(packageName);
        } else {
            disableThirdPartyApp(packageName);
        }
    }

    private void disableAmazonApp(final String packageName) throws ApplicationControlManagerException {
        getLogger().debugf("[AmazonApplicationControlManager][disableAmazonApp] %s", packageName);

        final Policy appPolicy = getPolicy(deviceAdmin, "POLICY_AMZN_APPS");
        // With no existing policy, a new one is sent with a one-entry list.
        if (appPolicy == null) {
            setPolicy(deviceAdmin, Policy.newPolicy("POLICY_AMZN_APPS").
                        addAttribute(PolicyAttribute.newListAttribute("DISABLED_APPS", packageName)));
        } else {
            final PolicyAttribute disabledApp = appPolicy.getAttribute("DISABLED_APPS");
            // The stored list is copied and appended without a duplicate check: disabling a twice
            // on [a] sends [a, a]. Enabling later removes every copy.
            final List<String> list = new ArrayList<>();
            if (disabledApp != null) {
                list.addAll(disabledApp.getAllStrings());
            }

            list.add(packageName);

            // The policy sent is built fresh and carries only the DISABLED_APPS attribute.
            setPolicy(deviceAdmin, Policy.newPolicy("POLICY_AMZN_APPS").
                    addAttribute(PolicyAttribute.newListAttribute("DISABLED_APPS", list)));
        }
    }

    private void disableThirdPartyApp(final String packageName) {
        getLogger().debugf("[AmazonApplicationControlManager][disableThirdPartyApp] %s", packageName);

        // Same steps as disableAmazonApp, but get and set go straight to the policy manager.
        // Runtime failures therefore propagate unwrapped rather than as
        // ApplicationControlManagerException.
        final Policy appPolicy = this.amazonPolicyManager.getPolicy(deviceAdmin, "POLICY_APPS");
        if (appPolicy == null) {
            this.amazonPolicyManager.setPolicy(deviceAdmin, Policy.newPolicy("POLICY_APPS")
                    .addAttribute(PolicyAttribute.newListAttribute("DISABLED_APPS", packageName)));
        } else {
            final PolicyAttribute disabledApp = appPolicy.getAttribute("DISABLED_APPS");
            final List<String> list = new ArrayList<>();
            if (disabledApp != null) {
                list.addAll(disabledApp.getAllStrings());
            }

            list.add(packageName);

            this.amazonPolicyManager.setPolicy(deviceAdmin, Policy.newPolicy("POLICY_APPS")
                    .addAttribute(PolicyAttribute.newListAttribute("DISABLED_APPS", list)));
        }
    }

    @Override
    protected void doEnableApplicationLaunch(@NotNull final String packageName) throws ApplicationControlManagerException {
        getLogger().debugf("[AmazonApplicationControlManager][doEnableApplicationLaunch] %s", packageName);

        // packageName is removed from the DISABLED_APPS list of its own policy; the attribute is
        // dropped when no entries remain.
        final String policyName = AMAZON_APPS.contains(packageName) ? "POLICY_AMZN_APPS" : "POLICY_APPS";
        final Policy appPolicy = getPolicy(deviceAdmin, policyName);
        // Nothing is sent when there is no policy or no list to remove from.
        if (appPolicy == null || appPolicy.getAttribute("DISABLED_APPS") == null) {
            return;
        }
        final List<String> list = new ArrayList<>(appPolicy.getAttribute("DISABLED_APPS").getAllStrings());
        // removeAll with a singleton drops every copy, so [a, b, a] minus a gives [b]. If the
        // package was not listed, the same list is sent back.
        list.removeAll(Collections.singleton(packageName));

        final Policy newPolicy = Policy.newPolicy(policyName);
        // Example: for [a], enabling a leaves an empty list, so a fresh policy with DISABLED_APPS
        // removed is sent; for [a, b], a policy holding [b] is sent.
        setPolicy(deviceAdmin, list.isEmpty() ? newPolicy.removeAttribute("DISABLED_APPS")
                : newPolicy.addAttribute(PolicyAttribute.newListAttribute("DISABLED_APPS", list)));
    }

    @Override
    protected void doDisableSettingsApplication() {

    }
    @Override
    protected void doEnableSettingsApplication() {

    }

    /**
     * Wraps any RuntimeException from the policy manager in ApplicationControlManagerException
     * naming the policy; a null policy is returned as is.
     */
    private Policy getPolicy(final ComponentName deviceAdmin, final String policyName) throws ApplicationControlManagerException{
        try {
            return this.amazonPolicyManager.getPolicy(deviceAdmin, policyName);
        } catch (final RuntimeException e) {
            throw new ApplicationControlManagerException("Error Getting Amazon policy: " + policyName, e,"");
        }
    }

    /**
     * Same wrapping for writes, so callers see only ApplicationControlManagerException.
     */
    private void setPolicy(final ComponentName deviceAdmin, final Policy policy) throws ApplicationControlManagerException {
        try {
            this.amazonPolicyManager.setPolicy(deviceAdmin, policy);
        } catch (final RuntimeException e) {
            throw new ApplicationControlManagerException("Error setting Amazon policy" + policy, e, "");
        }
    }

}
