package net.quaritor.comm.module.core;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.ds.message.DsMessageListener;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.pocketcomm.PocketCommProcessorFactory;
import net.quaritor.pocketcomm.RemoteControlStandIn;

/**
 * Binds what the connection needs beside its messages: the server notifications kept while offline
 * and the remote control engine.
 */
@ModuleName("comm-core")
public class CoreCommModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(DsMessageListener.class).in(Singleton.class);
        bind(PocketCommProcessorFactory.class).to(RemoteControlStandIn.class).in(Singleton.class);
    }
}
