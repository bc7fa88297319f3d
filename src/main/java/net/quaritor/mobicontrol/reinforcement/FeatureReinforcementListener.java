/*
 * Handles the admin-enabled message. On a fresh install it re-applies every FeatureProcessor bound
 * in the injector, reinstalls persistent packages, and then calls deleteNonBackups on the package
 * storage, in that order. In any other case the message is only logged. A failure in one feature
 * processor is logged and the others still run.
 */
package net.quaritor.mobicontrol.reinforcement;

import com.google.inject.Binding;
import com.google.inject.Inject;
import com.google.inject.TypeLiteral;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.packager.PackageStorage;
import net.quaritor.mobicontrol.packager.PersistentPackageReinstaller;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.storage.PersistentStorageManager;

import org.jetbrains.annotations.NotNull;

@Subscribe(@ActionFilter("net.quaritor.mobicontrol.admin.onEnabled"))
public class FeatureReinforcementListener implements MessageReceiver {

    private final PersistentStorageManager settingsGate;
    private final PackageStorage policyManager;
    private final PersistentPackageReinstaller packager;
    private final LogDispatcher logger;

    @Inject
    public FeatureReinforcementListener(@NotNull final PersistentStorageManager settingsGate,
                                        @NotNull final PackageStorage policyManager,
                                        @NotNull final PersistentPackageReinstaller packager,
                                        @NotNull final LogDispatcher logger) {
        this.settingsGate = settingsGate;
        this.policyManager = policyManager;
        this.packager = packager;
        this.logger = logger;
    }

    @Override
    public void receive(final Message2 msg) {
        logger.debug("Message received, destination: " + msg.getDestination());
        // Apart from the debug log, nothing happens unless the storage manager reports a fresh
        // install.
        if (settingsGate.isFreshInstall()) {
            reApplyAllFeatures();
            applyPendingPackages();
            applyPolicies();
            return;
        }
    }

    private void applyPendingPackages() {
        packager.reinstallPersistentPackages();
    }

    private void applyPolicies() {
        policyManager.deleteNonBackups();
    }

    private void reApplyAllFeatures() {
        // Finds every binding of exactly FeatureProcessor in the global injector, including
        // qualified ones such as @Auth, and gets each instance through its own key, so apply runs
        // once per binding.
        for (Binding<FeatureProcessor> bindings : BaseApplication.getInjector().findBindingsByType(TypeLiteral.get(FeatureProcessor.class))) {

            final FeatureProcessor processor = BaseApplication.getInjector().getInstance(bindings.getKey());
            try {
                processor.apply();
            } catch (final FeatureException ex) {
                logger.errorf("[FeatureReinforcementListener][reApplyAllFeatures] - Failed to apply feature [%s] with err = %s",
                        processor.getClass().getAnnotations(),
                        ex);
            }
        }
    }
}
