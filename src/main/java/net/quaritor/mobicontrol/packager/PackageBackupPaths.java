package net.quaritor.mobicontrol.packager;

import java.io.File;

/**
 * Utility class used to encapsulate package backup related paths
 */
public class PackageBackupPaths {

    private static final String BACKUP_DIR_NAME = "pkg_backup";

    private PackageBackupPaths() {
    }

    public static String getBackupPath(String baseFolder){
        // Always ends with a separator; for example, "/data" gives "/data/pkg_backup/".
        return  new File(baseFolder, BACKUP_DIR_NAME).getPath()+File.separatorChar;
    }
}
