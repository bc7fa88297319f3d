/*
 * Front end for package install, uninstall and record updates. It checks the package store, then
 * hands the real work to PackageInstallerService by starting it with an Intent. The Intent's
 * action names the job and its extras carry a PackageDescriptor or a path. Each int-returning
 * method returns 0 once the service has been asked, and -1 when the package or file is not found,
 * so 0 does not mean the work finished. Being a singleton marked AutoRegister, it also reacts to
 * bus messages: an agent wipe uninstalls every completed package, and post-startup requests
 * scheduled installs; both end with a temporary-file cleanup request.
 */
package net.quaritor.mobicontrol.packager;

import android.content.Context;
import android.content.Intent;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;
import java.util.List;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.annotation.Validated;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.storage2.Environment2;

import org.jetbrains.annotations.NotNull;

@Singleton
@AutoRegister
public class DefaultPackageProcessor implements PackageInstaller {

    private final LogDispatcher log;
    private final PackageStorage store;
    private final Context context;

    private final Environment2 paths;
    private final ScheduleManager scheduler;

    @Inject
    public DefaultPackageProcessor(@NotNull final Context context,
                                   @NotNull final PackageStorage store,
                                   @NotNull final LogDispatcher log,
                                   @NotNull final Environment2 paths,
                                   @NotNull final ScheduleManager scheduler) {
        this.context = context;
        this.store = store;
        this.log = log;
        this.paths = paths;
        this.scheduler = scheduler;
    }

    @Override
    public int installPackage(
            @NotNull final String packageName) {
        log.debugf("[pack][DefaultSotiPackageProcessor][install] - packageName: [%s]", packageName);
        // The stored descriptor, not just the name, is what the service receives.
        final Optional<PackageDescriptor> descriptor = store.findByName(packageName);
        if (!descriptor.isPresent()) {
            log.errorf("[pack][DefaultSotiPackageProcessor][install] Package [%s] doesn't exists", packageName);
            return -1;
        }

        final Intent startIntent = new Intent(context, PackageInstallerService.class);
        startIntent.setAction("net.quaritor.mobicontrol.android.INSTALL");
        startIntent.putExtra("package_descriptor", descriptor.get());

        context.startService(startIntent);

        // 0 only means the INSTALL request was handed to the service.
        return 0;
    }

    @Override
    public int verifyPackage(final String packageFile) throws MobiControlException {
        // Tokens in the given path are expanded by Environment2 before the existence check, so
        // callers may pass a tokenised path.
        final File installFile = new File(paths.resolveTokens(packageFile));
        if (!installFile.exists()) {
            log.errorf("[pack]file [%s] does not exists", installFile.getName());
            return -1;
        }

        final Intent startIntent = new Intent(context, PackageInstallerService.class);
        startIntent.setAction("net.quaritor.mobicontrol.android.MANUAL_INSTALL");
        // The descriptor is built from the resolved path alone; the store is not consulted.
        startIntent.putExtra("package_descriptor", PackageDescriptor.fromPath(installFile.getPath()));

        context.startService(startIntent);

        return 0;
    }

    @Override
    public void updatePackageRecord(@Validated @NotNull final PackageDescriptor packageDescription) {

        log.debugf("[pack][DefaultSotiPackageProcessor][processPackage] - begin - packageDescription: %s", packageDescription);

        // If a record with the same name exists, its version and id are copied onto the incoming
        // descriptor, so what is saved carries the stored record's identity and version. A package
        // not yet in the store keeps whatever id and version it arrived with.
        final Optional<PackageDescriptor> currentPackage = store.findByName(packageDescription.getPackageName());
        if (currentPackage.isPresent()) {
            packageDescription.setVersion(currentPackage.get().getVersion());
            packageDescription.setId(currentPackage.get().getId());
        }

        final PackageAction action = packageDescription.getState();

        switch (action) {
        case Downloaded:
            store.save(packageDescription);
            break;
        // Clears the pending flag before saving, so the stored record no longer shows an install
        // as pending.
        case PendingInstall:
            packageDescription.setPending(false);
            store.save(packageDescription);
            break;

        // Nothing is saved here. uninstallPackage reads the stored record by name again, so a
        // package absent from the store gives -1 and no request is sent.
        case PendingUninstall:
            uninstallPackage(packageDescription.getPackageName());
            break;

        // NoAction, the only remaining state, ends here and leaves the store unchanged.
        default:
            log.errorf("[DefaultSotiPackageProcessor][processPackage] DEFAULT case, no case found");
        }

        log.debugf("[pack][DefaultSotiPackageProcessor][processPackage] %s - end", packageDescription);
    }

    @Override
    public int uninstallPackage(@NotNull final String packageName) {
        final Optional<PackageDescriptor> descriptorOptional = store.findByName(packageName);
        if (!descriptorOptional.isPresent()) {
            log.errorf("[pack][DefaultSotiPackageProcessor][processPackage] package [%s] could not be found", packageName);
            return -1;
        }

        final PackageDescriptor descriptor = descriptorOptional.get();

        // Removes the install schedule first, then clears the installed flag and persists it, all
        // before the UNINSTALL request goes to the service.
        scheduler.remove(descriptor.getInstallSchedule().getId());
        descriptor.clearInstalled();
        store.update(descriptor);

        sendUninstall(descriptor);

        return 0;
    }

    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.agentWipe"))
    public void wipeInstalledPackages() {
        log.debug("[pack][DefaultSotiPackageProcessor][wipeInstalledPackages] - begin");

        // Only packages the store reports as completed are uninstalled. Each goes through
        // uninstallPackage, and a -1 result is only logged; it does not stop the loop.
        final List<PackageDescriptor> descriptorList = store.getCompletedPackages();

        log.debugf("[pack][DefaultSotiPackageProcessor][wipeInstalledPackages] - installed packages: %s", descriptorList);

        for (PackageDescriptor descriptor : descriptorList) {
            final int resultCode = uninstallPackage(descriptor.getPackageName());

            log.debugf("[pack][DefaultSotiPackageProcessor][wipeInstalledPackages] - package: [%s] uninstalled with code %s.",
                    descriptor.getPackageName(), resultCode);
        }

        // Requested after every uninstall request has been sent to the service.
        cleanupTemporaryFiles();

        log.debug("[pack][DefaultSotiPackageProcessor][wipeInstalledPackages] - end");
    }

    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.lifecycle.post_startup"))
    public void onStartup() {
        log.debug("[pack][DefaultSotiPackageProcessor][onStartup] - begin");

        // Both are fire-and-forget service requests, with install-on-schedule requested before
        // cleanup.
        scheduleInstall();
        cleanupTemporaryFiles();

        log.debug("[pack][DefaultSotiPackageProcessor][onStartup] - end");
    }

    private void scheduleInstall() {
        Intent intent = new Intent(context, PackageInstallerService.class);
        intent.setAction("net.quaritor.mobicontrol.android.ACTION_INSTALL_ON_SCHEDULE");
        context.startService(intent);
    }

    private void cleanupTemporaryFiles() {
        Intent intent = new Intent(context, PackageInstallerService.class);
        intent.setAction("net.quaritor.mobicontrol.android.ACTION_CLEANUP_TEMPORARY_FILES");
        // The temporary folder from Environment2 is the path the service is asked to clean.
        intent.putExtra("param", paths.getTmpPath());
        context.startService(intent);
    }

    private void sendUninstall(PackageDescriptor descriptor) {
        Intent intent = new Intent(context, PackageInstallerService.class);
        intent.setAction("net.quaritor.mobicontrol.android.UNINSTALL");
        intent.putExtra("package_descriptor", descriptor);
        context.startService(intent);
    }
}
