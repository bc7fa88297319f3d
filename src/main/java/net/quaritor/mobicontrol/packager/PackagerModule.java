/*
 * For the vendor configuration set named in ConfigSet, overrides bindHandlers from
 * DefaultPackagerModule. It binds the DeleteInstaller qualifier to DeletePackageInstaller and
 * PackageQualifier to BackupPackageInstaller.
 */
package net.quaritor.mobicontrol.packager;

import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.EnabledModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.Vendor;

@ConfigSet(configs = Vendor.MOTOROLA)
@ModuleName("package-installer")
@EnabledModule
public class PackagerModule extends DefaultPackagerModule {

  @Override
  protected void bindHandlers() {
    bind(PackageHandlerBase.class).annotatedWith(DeleteInstaller.class).to(DeletePackageInstaller.class);
    bind(PackageHandlerBase.class).annotatedWith(PackageQualifier.class).to(BackupPackageInstaller.class);
  }
}
