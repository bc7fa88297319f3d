/*
 * Guice module that registers the feature control command handler and collects RollbackableFeature
 * bindings into one set. configure runs three hooks in order: core dependencies, general features,
 * then application features. Device-specific subclasses can override each hook to add to or change
 * the bindings in the shared set.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.provider.ProviderFactory;
import net.quaritor.mobicontrol.featurecontrol.category.AccessoryFeature;
import net.quaritor.mobicontrol.featurecontrol.category.NetworkFeature;
import net.quaritor.mobicontrol.featurecontrol.category.PhoneFeature;
import net.quaritor.mobicontrol.featurecontrol.category.ScreenFeature;
import net.quaritor.mobicontrol.featurecontrol.category.SettingsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.GpsLocationFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.NotificationPanelFeature;

/**
 * Base module itself contains the dependencies requiring for Feature Control.
 * Used as the base of particular devices-supporting modules featured w/ Feature Control.
 */
public abstract class FeatureControlBaseModule extends BindingModule {

    @Override
    protected void configure() {
        bindCoreDependencies();
        // The set is qualified with FeatureProcessor, so it is injected as a Set of
        // RollbackableFeature annotated @FeatureProcessor; bindFeatures and
        // bindApplicationFeatures both add to this same binder.
        final Multibinder<RollbackableFeature> featuresSet = Multibinder.newSetBinder(binder(), RollbackableFeature.class, FeatureProcessor.class);
        bindFeatures(featuresSet);
        bindApplicationFeatures(featuresSet);
    }

    /**
     * A subclass that overrides this without calling super loses these six default bindings.
     */
    protected void bindFeatures(final Multibinder<RollbackableFeature> featuresSet) {
        featuresSet.addBinding().to(NotificationPanelFeature.class);
        featuresSet.addBinding().to(SettingsFeature.class);
        featuresSet.addBinding().to(NetworkFeature.class);
        featuresSet.addBinding().to(AccessoryFeature.class);
        featuresSet.addBinding().to(ScreenFeature.class);
        featuresSet.addBinding().to(PhoneFeature.class);
    }

    protected void bindCoreDependencies() {
        bind(FeatureControlCommandHandler.class).in(Singleton.class);
        // Registered under the name featurecontrol in the apply command binder; both the class
        // binding and this entry are singleton-scoped.
        getApplyCommandBinder()
                .addBinding("featurecontrol").toProvider(ProviderFactory.create(FeatureControlCommandHandler.class))
                .in(Singleton.class);
    }

    protected void bindApplicationFeatures(final Multibinder<RollbackableFeature> featuresSet) {
        // Overridable on its own, so a subclass can change application features without touching
        // bindFeatures; it adds to the same set.
        featuresSet.addBinding().to(GpsLocationFeature.class);
    }
}
