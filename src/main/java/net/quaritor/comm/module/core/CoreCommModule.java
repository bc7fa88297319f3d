/*
 * Guice module that binds DsMessageListener as a singleton, registers ReplyHandler in a map
 * binding keyed by message type, and binds PocketCommProcessorFactory to RemoteControlStandIn.
 */
package net.quaritor.comm.module.core;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.comm.ReplyMessage;
import net.quaritor.comm.handler.ReplyHandler;
import net.quaritor.message.BindingQualifier;
import net.quaritor.mobicontrol.ds.message.DsMessageListener;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.lbs.LocationClient;
import net.quaritor.pocketcomm.PocketCommProcessorFactory;
import net.quaritor.pocketcomm.RemoteControlStandIn;

/**
 * Binds what the connection needs beside its messages: the server notifications kept while offline,
 * the handler of the server's answers to the agent's reports and the remote control engine.
 */
@ModuleName("comm-core")
public class CoreCommModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(DsMessageListener.class).in(Singleton.class);
        // Adds the entry 24 (ReplyMessage.TYPE) to the Integer-keyed map binding qualified by
        // BindingQualifier; the handler bound there is created once and shared.
        MapBinder.newMapBinder(binder(), Integer.class, LocationClient.class, BindingQualifier.class)
                .addBinding(ReplyMessage.TYPE).to(ReplyHandler.class).in(Singleton.class);
        // Also a singleton, so every request for the factory gets the same instance.
        bind(PocketCommProcessorFactory.class).to(RemoteControlStandIn.class).in(Singleton.class);
    }
}
