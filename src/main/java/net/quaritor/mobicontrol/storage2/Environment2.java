/*
 * Describes the agent's file-system layout and the %token% placeholders that server paths use for
 * it. Each folder getter marked with a token supplies the folder that resolveTokens() puts in that
 * token's place. For example, "%tmp%log.txt" resolves to the getTmpPath() value followed by
 * "log.txt", with no extra separator needed. getDirectory() and getAppCatCachePath() are the
 * exceptions without a trailing separator, so callers must add one there. When there is no storage
 * root, getStorageRoot() returns null while getRootPath() still gives a usable "/".
 */
package net.quaritor.mobicontrol.storage2;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * The agent's storage locations and the path tokens (%sdcard%, %tmp%, %appdata% ...) that stand
 * for them in paths the server sends. Folder paths end with a separator unless noted, so a file
 * name can be appended directly.
 */
public interface Environment2 {

    /**
     * The device storage root (the SD card), or null when there is none.
     */
    File getStorageRoot();

    /**
     * The storage root, or "/" when there is none. Stands for %sdcard%.
     */
    String getRootPath();

    boolean isExternalStorageReady();

    /**
     * The app-private directory with the given name, created when missing; no trailing separator.
     */
    String getDirectory(String name);

    /** %appdata% */
    String getDataPath();

    /** %logpath% */
    String getLogPath();

    /** %contentmgmt% */
    String getContentMgmtPath();

    /** %shareddata% */
    String getSharedPath();

    /** Installed packages, %__pkg__%. */
    String getPkgPath();

    /** Where packages are unpacked, under the cache directory; not created here. */
    String getCachePkgPath();

    /** %kioskdata% */
    String getKioskPath();

    /** %tmp% */
    String getTmpPath();

    /** %scripts% */
    String getScriptsPath();

    String getPdbPkgPath();

    /**
     * Replaces each token in the path by its folder and normalizes the slashes.
     */
    String resolveTokens(String path);

    Map<String, String> getTokenMap();

    /** %knoxlog% */
    String getKnoxLogPath();

    /** The app catalog's cache of icons and screenshots; no trailing separator. */
    String getAppCatCachePath();

    String getSharedPrefsPath();

    /**
     * The tokens that stand for app-private folders.
     */
    Set<String> getTokenSet();

    /**
     * True when the volume holding the path has more than the given number of bytes free.
     */
    boolean hasFreeSpace(String path, long blockSpacesRequired);

    /**
     * The package name of this application (%pkg%).
     */
    String getPackageName();

    /** Backups: database copies set aside when the database is corrupt, package backups. */
    String getBackupFolder();

    /** Key stores and certificates. */
    String getCertificateFolder();

    String getConfigFolder();

    /** Where the debug report gathers its files and zip. */
    String getDebugReportFolder();

    /** The public download folder. */
    String getDownloadPath();

    /**
     * The path of the named script in the scripts folder.
     */
    String getScript(String scriptName);
}
