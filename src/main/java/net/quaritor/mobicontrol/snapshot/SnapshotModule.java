/*
 * Guice module for the snapshot package that adds two Integer bindings on top of the configuration
 * from BaseModule.
 */
package net.quaritor.mobicontrol.snapshot;

import net.quaritor.mobicontrol.MethodIdProvider;
import net.quaritor.mobicontrol.OsTypeProvider;
import net.quaritor.mobicontrol.binding.DeviceBinding;
import net.quaritor.mobicontrol.binding.ParamBinding;
import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName("snapshot")
public class SnapshotModule extends BaseModule {
	@Override
	protected void configure() {
		super.configure();

		// The raw Class cast lets each provider class pass Guice's generic check. ParamBinding
		// integers come from OsTypeProvider, and DeviceBinding integers come from
		// MethodIdProvider.
		bind(Integer.class).annotatedWith(ParamBinding.class).toProvider((Class) OsTypeProvider.class);
		bind(Integer.class).annotatedWith(DeviceBinding.class).toProvider((Class) MethodIdProvider.class);
	}
}
