/*
 * Generic-device fallback for timesync. It binds the unsupported-feature handler and points the
 * time-sync interface at a manager whose setters do nothing.
 */
package net.quaritor.mobicontrol.timesync;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * Noop implementation for generic device.
 *
 */
@ModuleName("timesync")
public class TimeSyncModule extends BindingModule {

  @Override
  protected void configure() {
    bind(GenericTimeSyncManager.class).in(Singleton.class);
    bind(TimeSyncSettings2.class).to(NoOpTimeSyncManager.class).in(Singleton.class);
  }

}
