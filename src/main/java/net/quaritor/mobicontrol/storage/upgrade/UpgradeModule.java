/*
 * Registers the Java upgrade steps in a Guice map keyed by VersionPair, which DatabaseOpenHelper
 * passes on to DatabaseUpgrader.
 */
package net.quaritor.mobicontrol.storage.upgrade;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.MapBinder;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * The module to configure upgrade steps.
 */
@ModuleName(value = "db-upgrade")
public class UpgradeModule extends AbstractModule {
    @Override
    protected void configure() {
        MapBinder<VersionPair, UpgradeStep> upgradeSteps = MapBinder.newMapBinder(binder(), VersionPair.class, UpgradeStep.class);
        // Keys must span exactly one version, because the upgrader only looks up pairs of the form
        // (v, v+1).
        upgradeSteps.addBinding(VersionPair.of(6, 7)).to(LegacySettingsUpgradeStep.class).in(Singleton.class);
        upgradeSteps.addBinding(VersionPair.of(10, 11)).to(CertificateSerialUpgradeStep.class).in(Singleton.class);
    }
}
