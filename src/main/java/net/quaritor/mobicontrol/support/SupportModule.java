/*
 * Registers the support pieces with Guice: one shared SupportInfoProvider and one shared
 * AttributeManager per injector, plus TimestampAttributeReporter as the snapshot item under the
 * key "Timestamp".
 */
package net.quaritor.mobicontrol.support;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.attribute.AttributeManager;
import net.quaritor.mobicontrol.attribute.TimestampAttributeReporter;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.supportinfo.SupportInfoProvider;

/**
 * The support contact the server configures and the custom attributes it sets, whose timestamp
 * the snapshot reports.
 */
@ModuleName("support")
public class SupportModule extends BindingModule {

    @Override
    protected void configure() {
        // Singleton scope gives every injection point the same provider, so all readers see the
        // same support contact.
        bind(SupportInfoProvider.class).in(Singleton.class);
        bind(AttributeManager.class).in(Singleton.class);
        getSnapshotItemBinder().addBinding("Timestamp").to(TimestampAttributeReporter.class);
    }
}
