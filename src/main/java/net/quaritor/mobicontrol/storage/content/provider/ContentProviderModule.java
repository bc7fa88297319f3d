/*
 * Guice module whose single binding makes ContentStorage a singleton, so every injection point
 * shares the same storage object and its state.
 */
package net.quaritor.mobicontrol.storage.content.provider;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.content.ContentStorage;
import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * The store of the content library's files, which the server's file transfers fill and the content
 * library screens read: one instance for the whole agent.
 */
@ModuleName("content-provider")
public class ContentProviderModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ContentStorage.class).in(Singleton.class);
    }
}
