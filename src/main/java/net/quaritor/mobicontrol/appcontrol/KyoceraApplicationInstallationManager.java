/*
 * Installs, updates and uninstalls packages through the Kyocera policy manager, blocking the
 * calling thread until an observer holds a result. Install flags are built from the requested
 * storage location and always include replace-existing. Only a positive operation result counts as
 * success. If the thread is interrupted while waiting, the install returns -110 and the uninstall
 * keeps its initial -1, so both report failure.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import java.io.File;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.appcontrol.application.InstallFlags;

import org.jetbrains.annotations.NotNull;

public class KyoceraApplicationInstallationManager extends BaseApplicationInstallationManager {
	
	private static final String TAG = "KyoceraApplicationInstallationManager";
	
	private final MdmPolicyManager kyoceraPolicyManager;
	private final ComponentName deviceAdmin;
	
    @Inject
    public KyoceraApplicationInstallationManager(@NotNull final MdmPolicyManager kyoceraPolicyManager,
                                                 @Admin @NotNull final ComponentName deviceAdmin,
                                                 @NotNull final Context context,
                                                 @NotNull final LogDispatcher logger) {
        super(context, logger);
        this.kyoceraPolicyManager = kyoceraPolicyManager;
        this.deviceAdmin = deviceAdmin;
    }

    @Override
    public boolean installApplication(final String fileName, final StorageType storageType) {

        getLogger().debugf("[%s][installApplication] installing app: %s", TAG, fileName);

        // INTERNAL_MEMORY maps to the internal flag; any other value, including null, maps to the
        // external flag.
        final int operationResult = installApplicationInternal(Uri.fromFile(new File(fileName)), storageType == StorageType.INTERNAL_MEMORY ? InstallFlags.INSTALL_INTERNAL : InstallFlags.INSTALL_EXTERNAL);

        getLogger().debugf("[%s][installApplication] installing app: %s DONE", TAG, fileName);

        // Zero and negative results, including the -110 used on interruption, all mean failure.
        return operationResult > 0;
    }

    private int installApplicationInternal(final Uri fileName, final InstallFlags... installflags) {
        final KyoceraPackageInstallObserver installObserver = new KyoceraPackageInstallObserver();
        // Flags are ORed together, so a flag that repeats (update passes replace-existing, and it
        // is added again below) gives the same value.
        int installFlags = 0;
        for (final InstallFlags installFlag : installflags) {
            installFlags |= installFlag.getFlag();
        }   
        
        
        try {
            kyoceraPolicyManager.installPackage(deviceAdmin, 
            		fileName, 
            		installObserver, installFlags | InstallFlags.INSTALL_REPLACE_EXISTING.getFlag(), null);
            
            // wait() can return on a notify or a spurious wakeup, so the loop re-checks for a
            // result, and it skips waiting if the result arrived first. There is no timeout: if no
            // result ever arrives, the thread waits forever.
            synchronized (installObserver) {

                while (!installObserver.isResultAvailable()) {

                    installObserver.wait();

                }

            }

        } catch (final InterruptedException e) {
            getLogger().debugf(String.format("[%s][installApplication] exception [%s]", TAG, fileName), e);
            return -110;
        }
        // Once the loop has ended normally a result is present; the -110 here only covers the case
        // where it is not.
        return installObserver.isResultAvailable() ? installObserver.getOperationResult() : -110;
    }

    @Override
    public boolean uninstallApplication(final String packageName) {
        getLogger().debugf("[%s][uninstallApplication] uninstalling app: %s", TAG, packageName);
        int operationResult = -1;

        final KyoceraPackageUninstallObserver uninstallObserver = new KyoceraPackageUninstallObserver();
        try {
            kyoceraPolicyManager.uninstallPackage(deviceAdmin, packageName, uninstallObserver, false);

            synchronized (uninstallObserver) {
                while (!uninstallObserver.isResultAvailable()) {
                    uninstallObserver.wait();
                }
            }
        } catch (final InterruptedException e) {
            getLogger().debugf(String.format("[%s][uninstallApplication] exception [%s]", TAG, packageName), e);

        }
        // After an interruption, a result that had already arrived is still read; otherwise
        // operationResult stays at -1.
        if (uninstallObserver.isResultAvailable()) {
            operationResult = uninstallObserver.getOperationResult();
        }

        getLogger().debugf("[%s][uninstallApplication] uninstalling app: %s  result[%s]", TAG, packageName, operationResult);
        return operationResult > 0;
    }

    @Override
    public boolean updateApplication(final String filepath) {
        getLogger().warningf("[%s][updateApplication] is not currently supported", TAG);
        // Despite the warning, the file is still installed, with only the replace-existing flag
        // and no storage flag.
        return installApplicationInternal(Uri.fromFile(new File(filepath)), InstallFlags.INSTALL_REPLACE_EXISTING) > 0;
    }
}
