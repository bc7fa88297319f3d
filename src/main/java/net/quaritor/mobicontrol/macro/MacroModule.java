/*
 * Builds the Guice bindings for macro expansion. configure() registers each macro item in a map
 * annotated with MacroBinding, keyed by class name, and then binds ApplicationRegistry as a
 * singleton, which receives that map and applies every entry. Subclasses extend or replace the set
 * of items by overriding configureMacroItems, and they can call the superclass method to keep the
 * defaults listed there.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

/**
 * <p>Macros are the replacement patterns used by the agent which honor the %param% style wrapping.
 *    Only match if encountered fully surrounded by the wrapping pattern.</p>
 *
 */
public abstract class MacroModule extends AbstractModule {
    @Override
    protected void configure() {
        // The items are registered into the MapBinder before the registry binding; both belong to
        // the same module configuration, and the map is only built when the injector creates
        // ApplicationRegistry.
        configureMacroItems(getMapBinder());
        bind(ApplicationRegistry.class).in(Singleton.class);
    }

    protected MapBinder<String, MacroReplacer> getMapBinder() {
        // The MacroBinding annotation ties this map to ApplicationRegistry's constructor
        // parameter; Guice merges contributions from every module that creates a MapBinder with
        // the same key type, value type and annotation.
        return MapBinder.newMapBinder(binder(), String.class, MacroReplacer.class, MacroBinding.class);
    }

    /**
     * <p>Subclass to override</p>
     * @param binder the multibinder map
     */
    protected void configureMacroItems(final MapBinder<String, MacroReplacer> binder) {
        // Keys are the class names, so binding the same class twice gives a duplicate key, which
        // Guice MapBinder rejects unless duplicates are permitted; each item is bound to its class
        // and built through its injected constructor.
        binder.addBinding(DeviceLocationItem.class.getName()).to(DeviceLocationItem.class);
        binder.addBinding(ImeiItem.class.getName()).to(ImeiItem.class);
        binder.addBinding(SiteNameItem.class.getName()).to(SiteNameItem.class);
        binder.addBinding(SdcardItem.class.getName()).to(SdcardItem.class);
        binder.addBinding(SerialNumberItem.class.getName()).to(SerialNumberItem.class);
        binder.addBinding(TmpItem.class.getName()).to(TmpItem.class);
        binder.addBinding(UsernameItem.class.getName()).to(UsernameItem.class);
        binder.addBinding(FileSyncItem.class.getName()).to(FileSyncItem.class);
        binder.addBinding(PhoneNumberItem.class.getName()).to(PhoneNumberItem.class);
        binder.addBinding(PackageNameItem.class.getName()).to(PackageNameItem.class);
        binder.addBinding(AppDataItem.class.getName()).to(AppDataItem.class);
        binder.addBinding(LogPathItem.class.getName()).to(LogPathItem.class);
        binder.addBinding(SharedDataItem.class.getName()).to(SharedDataItem.class);
        binder.addBinding(McItem.class.getName()).to(McItem.class);
        binder.addBinding(DeploymentServersItem.class.getName()).to(DeploymentServersItem.class);
        binder.addBinding(BatteryItem.class.getName()).to(BatteryItem.class);
        binder.addBinding(DeviceNameItem.class.getName()).to(DeviceNameItem.class);
        binder.addBinding(McDeviceNameItem.class.getName()).to(McDeviceNameItem.class);
        binder.addBinding(EnrolledUserDomainItem.class.getName()).to(EnrolledUserDomainItem.class);
        binder.addBinding(EnrolledUserUpnItem.class.getName()).to(EnrolledUserUpnItem.class);
        binder.addBinding(EnrolledUserNameItem.class.getName()).to(EnrolledUserNameItem.class);
        binder.addBinding(ImsiItem.class.getName()).to(ImsiItem.class);
        binder.addBinding(ManufacturerItem.class.getName()).to(ManufacturerItem.class);
        binder.addBinding(ModelItem.class.getName()).to(ModelItem.class);
        binder.addBinding(PlatformItem.class.getName()).to(PlatformItem.class);
        binder.addBinding(DeviceIdItem.class.getName()).to(DeviceIdItem.class);
    }
}
