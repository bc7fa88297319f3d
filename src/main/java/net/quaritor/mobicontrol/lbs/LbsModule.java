/*
 * Sets up the LBS bindings. A singleton handler is provided for the background LBS thread, and
 * LocationService is unscoped so each user gets its own DefaultLbsProvider. One shared handler is
 * registered for LbsReport messages next to a factory that builds them.
 */
package net.quaritor.mobicontrol.lbs;

import android.os.Handler;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.comm.factory.MessageFactory;
import net.quaritor.comm.factory.ReflectiveMessageFactory;
import net.quaritor.message.LbsReport;
import net.quaritor.mobicontrol.CommMessageProviders;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * Location for the server's LBS requests (message type 35) and for the features that watch the
 * location: every LocationService user gets its own provider, driven on the background LBS thread.
 */
@ModuleName("lbs")
public class LbsModule extends BindingModule {

    @Override
    protected void configure() {
        // Singleton, so every injection point qualified with BackgroundLbs shares one handler and
        // one thread.
        bind(Handler.class).annotatedWith(BackgroundLbs.class).toProvider(BackgroundHandlerProvider.class).in(Singleton.class);
        bind(LocationService.class).to(DefaultLbsProvider.class);

        bind(LbsMessageHandler.class).in(Singleton.class);
        // The same singleton LbsMessageHandler serves as the entry for LbsReport.TYPE in the
        // message handler map.
        getMessageHandlerBinder().addBinding(LbsReport.TYPE).to(LbsMessageHandler.class);
        // Uses the same LbsReport.TYPE key in the map qualified by CommMessageProviders, so
        // incoming messages of that type can be created as LbsReport.
        MapBinder.newMapBinder(binder(), Integer.class, MessageFactory.class, CommMessageProviders.class)
                .addBinding(LbsReport.TYPE).toInstance(ReflectiveMessageFactory.of(LbsReport.class));
    }
}
