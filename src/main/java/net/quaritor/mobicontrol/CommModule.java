/*
 * Extends the shared comm message module: it keeps every inherited handler and provider binding,
 * adds one more handler under key 23, and maps the TEM_DEVICE_STATS connection event to
 * DeviceStatsSender.
 */
package net.quaritor.mobicontrol;

import com.google.inject.Singleton;

import java.util.Map;

import net.quaritor.message.BaseMessageHandler;
import net.quaritor.message.ConnectionEvent;
import net.quaritor.message.DeviceStatsSender;
import net.quaritor.comm.module.CommMessageModule;
import net.quaritor.message.handler.InstallerDeviceConfigHandler;
import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName("comm")
public class CommModule extends CommMessageModule {

    @Override
    protected void bindMessageHandlers() {
        super.bindMessageHandlers();
        // installer config
        getMessageHandlerBinder2().addBinding(23).to(InstallerDeviceConfigHandler.class).in(Singleton.class);
    }

    @Override
    protected void bindMessageProviders() {
        super.bindMessageProviders();
    }

    @Override
    protected void addConnectionHandlers(final Map<ConnectionEvent, Class<? extends BaseMessageHandler>> handlers) {
        // The map is keyed by event, so this put replaces any class already stored for
        // TEM_DEVICE_STATS.
        handlers.put(ConnectionEvent.TEM_DEVICE_STATS, DeviceStatsSender.class);
    }

}
