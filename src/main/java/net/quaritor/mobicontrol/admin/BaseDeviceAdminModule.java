/*
 * Registers the admin components with the injector. Each is bound as a singleton, so AdminContext
 * keeps one shared flag and AdminModeDirector registers its shutdown receiver once. The
 * silent-admin script command and the device-admin pending-action worker are added to their
 * multibinders.
 */
package net.quaritor.mobicontrol.admin;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

public abstract class BaseDeviceAdminModule extends BindingModule {

    @Override
    protected void configure() {
        bind(AdminContext.class).in(Singleton.class);
        bind(MdmDeviceAdminListener.class).in(Singleton.class);
        bind(MdmDeviceAdminLifecycleListener.class).in(Singleton.class);
        bind(DeviceAdminStartupAgentListener.class).in(Singleton.class);
        bind(PostAgentWipeListener.class).in(Singleton.class);
        bind(AdminModeDirector.class).in(Singleton.class);

        getScriptCommandBinder().addBinding(SilentAdminCommand.NAME).to(SilentAdminCommand.class);
        getPendingActionWorkerBinder().addBinding(PendingActionType.DEVICE_ADMIN).to(DeviceAdminPendingActionFragment.class);
    }
}
