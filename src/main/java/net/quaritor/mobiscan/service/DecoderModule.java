/*
 * Guice module wiring the scan services. It builds two keyed maps with MapBinder, DecoderType to
 * Decoder and StorageType2 to SessionStore, which can be injected as Map<DecoderType, Decoder> and
 * Map<StorageType2, SessionStore>. That lets code pick an implementation by enum key at run time.
 * Each map entry and each plain binding is a singleton, so repeated lookups of one key return the
 * same instance.
 */
package net.quaritor.mobiscan.service;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobiscan.api.MobiscanManager;
import net.quaritor.mobiscan.service.decoder.Aes256Decoder;
import net.quaritor.mobiscan.service.decoder.Aes256FixedDecoder;
import net.quaritor.mobiscan.service.decoder.Decoder;
import net.quaritor.mobiscan.service.decoder.DecoderFactory;
import net.quaritor.mobiscan.service.decoder.DecoderType;
import net.quaritor.mobiscan.service.decoder.SimpleDecoder;
import net.quaritor.mobiscan.persistence.InMemoryPersistence;
import net.quaritor.mobiscan.persistence.SessionStore;
import net.quaritor.mobiscan.persistence.SettingsPersistence;
import net.quaritor.mobiscan.persistence.SharedPreferencesPersistence;
import net.quaritor.mobiscan.persistence.StorageType2;
import net.quaritor.mobiscan.session.SessionManager;

@ModuleName("mobiscan-services")
public class DecoderModule extends AbstractModule {
    @Override
    protected void configure() {
        // permitDuplicates is not called, so binding a second Decoder to a key already used here
        // makes injector creation fail.
        MapBinder<DecoderType, Decoder> mapBinder = MapBinder.newMapBinder(binder(), DecoderType.class, Decoder.class);
        mapBinder.addBinding(DecoderType.SIMPLE).to(SimpleDecoder.class).in(Singleton.class);
        mapBinder.addBinding(DecoderType.AES256).to(Aes256Decoder.class).in(Singleton.class);
        mapBinder.addBinding(DecoderType.AES256FIXED).to(Aes256FixedDecoder.class).in(Singleton.class);

        bind(DecoderFactory.class).in(Singleton.class);

        // Three session stores are offered: in memory, settings storage and shared preferences;
        // which one is used depends on the code that reads this map.
        MapBinder<StorageType2, SessionStore> storeMapBinder = MapBinder.newMapBinder(binder(), StorageType2.class, SessionStore.class);
        storeMapBinder.addBinding(StorageType2.Memory).to(InMemoryPersistence.class).in(Singleton.class);
        storeMapBinder.addBinding(StorageType2.Storage).to(SettingsPersistence.class).in(Singleton.class);
        storeMapBinder.addBinding(StorageType2.Preferences).to(SharedPreferencesPersistence.class).in(Singleton.class);

        bind(SessionManager.class).in(Singleton.class);

        // Within one injector, DecodeHandler, AgentInstallFlow and any other user of
        // MobiscanManager share this single MobiscanManagerImpl.
        bind(MobiscanManager.class).to(MobiscanManagerImpl.class).in(Singleton.class);
    }
}
