package net.quaritor.mobicontrol.admin;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

public abstract class BaseDeviceAdminModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(AdminContext.class).in(Singleton.class);
        bind(MdmDeviceAdminListener.class).in(Singleton.class);
    }
}
