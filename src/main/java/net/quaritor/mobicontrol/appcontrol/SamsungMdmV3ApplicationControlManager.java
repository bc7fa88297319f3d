package net.quaritor.mobicontrol.appcontrol;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.RestrictionPolicy;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileNotFoundException;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.FileUtils2;

import org.jetbrains.annotations.NotNull;

public class SamsungMdmV3ApplicationControlManager extends SamsungMdmV2ApplicationControlManager {

    /**
     * CREATE makes the temp file if it is missing, and TRUNCATE drops any content left from an
     * earlier run before the policy writes into it.
     */
    private static final int BACKUP_MODE = ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;
    /**
     * The restore descriptor is opened read-only; the policy reads the backup from it.
     */
    private static final int RESTORE_MODE = ParcelFileDescriptor.MODE_READ_ONLY | ParcelFileDescriptor.MODE_CREATE;


    private final ApplicationPolicy appPolicy;

    @NotNull
    private final LogDispatcher logger;

    @Inject
    public SamsungMdmV3ApplicationControlManager(@NotNull final Context context,
                                                 @NotNull final ApplicationPolicy policy,
                                                 @NotNull final RestrictionPolicy restrictionPolicy,
                                                 @NotNull final LogDispatcher logger) {
        super(context, policy, restrictionPolicy, logger);
        this.appPolicy = policy;
        this.logger = logger;
    }

    /**
     * res starts at -1 so that if opening the descriptor or the policy call throws, the finally
     * block still sees a nonzero value and deletes the temp file.
     */
    public int backupApplicationData(final String pkgName, final String bkupFile) throws ApplicationControlManagerException {
        int res = -1;

        // For example, a bkupFile of "a.bak" gives the temp file "a.bak.temp" in the same
        // directory, so the rename stays within one folder.
        File dst = new File(bkupFile + ".temp");
        try {

            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(dst, BACKUP_MODE);
            res = appPolicy.backupApplicationData(pkgName, pfd);
            // Any nonzero code, for example 5, is logged and thrown; the finally block then
            // deletes the temp file.
            if (res != 0) {
                logger.warningf("[SamsungMdmV3ApplicationControlManager][backupApplicationData] Backup entry [%s] returned error [%s]", bkupFile, res);
                throw new ApplicationControlManagerException(String.format("backupApplicationData failed Error[%s]", res), pkgName);
            } else {
                // After the vendor call reported 0, the temp file is renamed onto the target. The
                // target is deleted only if that first rename fails.
                File newFile = new File(bkupFile);
                if (!dst.renameTo(newFile)) {
                    FileUtils2.deleteFile(newFile.getPath());

                    // A second rename failure is logged and thrown; the temp file is kept, so the
                    // new backup data is not lost.
                    if (!dst.renameTo(newFile)) {
                        logger.warningf("[SamsungMdmV3ApplicationControlManager][backupApplicationData] Backup entry [%s] unable to rename backup file [%s]", dst, newFile);
                        throw new ApplicationControlManagerException(String.format("backupApplicationData unable to rename backup file [%s]", newFile), pkgName);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            logger.warningf("[SamsungMdmV3ApplicationControlManager][backupApplicationData] Backup entry [%s] not found or permission denied", bkupFile);
            throw new ApplicationControlManagerException(e.getMessage(), e, pkgName);
        } catch (SecurityException e) {
            // A SecurityException is logged only at debug level before being wrapped.
            logger.debugf("[SamsungMdmV3ApplicationControlManager][backupApplicationData] SecurityException", e);
            throw new ApplicationControlManagerException(e.getMessage(), e, pkgName);
        } finally {
            // After a successful rename the temp file no longer exists. A temp file left by a
            // failed vendor call is removed; one whose data is complete is kept.
            if (res != 0) {
                dst.delete();
            }
        }
        return res;
    }

    protected int restoreApplicationData(final String pkgName, final String bkupFile) throws ApplicationControlManagerException {
        int res = -1;

        File src = new File(bkupFile);
        // These checks run before opening the descriptor, so a missing path or a directory gets
        // its own message instead of a FileNotFoundException.
        if (!src.exists()) {
            throw new ApplicationControlManagerException(String.format("[SamsungMdmV3ApplicationControlManager][restoreApplicationData] restore file [%s] doesn't exists", bkupFile), pkgName);
        } else if (!src.isFile()) {
            throw new ApplicationControlManagerException(String.format("[SamsungMdmV3ApplicationControlManager][restoreApplicationData] restore entry [%s] is not a file or permission denied", bkupFile), pkgName);
        } else {
            try {
                ParcelFileDescriptor pfd = ParcelFileDescriptor.open(src, RESTORE_MODE);
                res = appPolicy.restoreApplicationData(pkgName, pfd);
                // Unlike backup there is no temp file, so a failed restore leaves the backup file
                // as it was on this side.
                if (res != 0) {
                    logger.warningf("[SamsungMdmV3ApplicationControlManager][restoreApplicationData] restore entry [%s] returned error [%s]", bkupFile, res);
                    throw new ApplicationControlManagerException(String.format("restoreApplicationData failed Error[%s]", res), pkgName);
                }

            } catch (FileNotFoundException e) {
                logger.warningf("[SamsungMdmV3ApplicationControlManager][restoreApplicationData] Backup entry [%s] not found or permission denied", bkupFile);
                throw new ApplicationControlManagerException(e.getMessage(), e, pkgName);
            } catch (SecurityException e) {
                // The log tag names backupApplicationData, but this path is
                // restoreApplicationData.
                logger.debugf("[SamsungMdmV3ApplicationControlManager][backupApplicationData] SecurityException", e);
                throw new ApplicationControlManagerException(e.getMessage(), e, pkgName);
            }
        }

        // Always 0 here: every nonzero code has already been thrown.
        return res;
    }

}
