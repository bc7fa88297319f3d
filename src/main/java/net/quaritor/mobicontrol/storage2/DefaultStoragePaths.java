/*
 * Works out where the app keeps its files. Private folders come from Context.getDir with a
 * trailing separator added. The storage root and the download folder depend on whether the app
 * runs under the system uid. The constructor resolves most of these paths once into an
 * unmodifiable token map, which resolveTokens uses to turn placeholders such as %sdcard% into real
 * paths. The other getters compute their path on each call.
 */
package net.quaritor.mobicontrol.storage2;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.text.TextUtils;

import com.google.common.collect.Sets;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.FileUtils2;
import net.quaritor.mobicontrol.util.SystemProperties2;
import net.quaritor.mobicontrol.util.func.collections.Joiner;

public class DefaultStoragePaths implements Environment2 {
    private static final String DATA_DIR_NAME = "data";
    private static final String LOGS_DIR_NAME = "logs";
    private static final String SHARED_DIR_NAME = "shared";
    private static final String PKG_DIR_NAME = "pkg";
    private static final String KIOSK_DIR_NAME = "kiosk";
    private static final String TMP_DIR_NAME = "tmp";
    private static final String CONTENT_MGMT_DIR_NAME = "contentmgmt";
    private static final String SCRIPTS_DIR_NAME = "scripts";
    private static final String APP_CAT_CACHE_DIR_NAME = "app_cat_cache";
    private static final String KNOX_LOG_DIR_NAME = "knoxlog";
    private static final String BACKUP_DIR_NAME = "backup";
    private static final String CERTIFICATE_DIR_NAME = "cert";
    private static final String CONFIG_DIR_NAME = "config";
    private static final String DEBUG_REPORT_DIR_NAME = "debugreport";

    private static final String APP_DATA_ROOT = "/data/data";

    private static final String PKG_TOKEN = "%__pkg__%";
    private static final String KIOSK_TOKEN = "%kioskdata%";
    private static final String SHARED_TOKEN = "%shareddata%";
    private static final String SDCARD_TOKEN = "%sdcard%";
    private static final String LOG_TOKEN = "%logpath%";
    private static final String TMP_TOKEN = "%tmp%";
    private static final String SCRIPTS_TOKEN = "%scripts%";
    private static final String APP_DATA_TOKEN = "%appdata%";
    /**
     * Maps to the storage root, the same value as SDCARD_TOKEN.
     */
    private static final String SD_DRIVE_TOKEN = "1:\\";
    private static final String KNOX_LOG_TOKEN = "%knoxlog%";
    public static final String CONTENT_MGMT_TOKEN = "%contentmgmt%";

    private static final String DEFAULT_PATH_PROPERTY = "persist.sys.sd.defaultpath";
    private static final String SDCARD_PATH = "/sdcard";
    private static final String DOWNLOAD_PATH = SDCARD_PATH + "/download";
    public static final String PDB_PKG_DIR_NAME = "PdbPkg";

    private final Context context;
    private final LogDispatcher log;
    private final Map<String, String> tokenMap;
    private final Set<String> tokenSet;

    /**
     * context must be assigned before the map is built, because the anonymous HashMap's
     * initializer calls the path getters, which read it. The values are fixed here, so
     * resolveTokens does not see later changes to the storage root.
     */
    @Inject
    public DefaultStoragePaths(final Context context, final LogDispatcher logDispatcher) {
        this.context = context;
        this.log = logDispatcher;
        tokenMap = Collections.unmodifiableMap(new HashMap<String, String>() {{
            put(SDCARD_TOKEN, getRootPath());
            put(SHARED_TOKEN, getSharedPath());
            put(KIOSK_TOKEN, getKioskPath());
            put(LOG_TOKEN, getLogPath());
            put(TMP_TOKEN, getTmpPath());
            put(SD_DRIVE_TOKEN, getRootPath());
            put(CONTENT_MGMT_TOKEN, getContentMgmtPath());
            put(SCRIPTS_TOKEN, getScriptsPath());
            put(APP_DATA_TOKEN, getDataPath());
            put(KNOX_LOG_TOKEN, getKnoxLogPath());
            put(PKG_TOKEN, getPkgPath());
        }});

        // Holds 8 of the 11 mapped tokens: all except %sdcard%, 1:\ and %tmp%.
        tokenSet = Collections.unmodifiableSet(Sets.newHashSet(APP_DATA_TOKEN, SHARED_TOKEN, KIOSK_TOKEN,
                CONTENT_MGMT_TOKEN, SCRIPTS_TOKEN, LOG_TOKEN, KNOX_LOG_TOKEN, PKG_TOKEN));
    }

    @Override
    public File getStorageRoot() {
        // A system app reads its root from the default path property
        if (context.getApplicationInfo().uid == Process.SYSTEM_UID) {
            final String defaultPath = SystemProperties2.getSystemProperty(DEFAULT_PATH_PROPERTY);
            // An empty or missing property value falls back to /sdcard.
            return new File(TextUtils.isEmpty(defaultPath) ? SDCARD_PATH : defaultPath);
        }
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Under the system uid, /sdcard/download is used only if it exists and is writable, otherwise
     * /sdcard itself. Other apps get the public Downloads directory.
     */
    public File getDownloadDirectory() {
        File downloadDir;
        if (context.getApplicationInfo().uid == Process.SYSTEM_UID) {
            downloadDir = new File(DOWNLOAD_PATH);
            if (!downloadDir.exists() || !downloadDir.canWrite()) {
                downloadDir = new File(SDCARD_PATH);
            }
        } else {
            downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        return downloadDir;
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable.
     * isExternalStorageReady reports exactly this check.
     */
    private boolean hasExternalFilesDir() {
        File externalFilesDir = context.getExternalFilesDir(null);
        return externalFilesDir != null && externalFilesDir.isDirectory();
    }

    @Override
    public String getRootPath() {
        File storageRoot = getStorageRoot();
        // A null root becomes "/". Otherwise a separator is appended, so "/sdcard" becomes
        // "/sdcard/".
        return storageRoot == null ? "/" : FileUtils2.ensureTrailingSeparator(storageRoot.toString());
    }

    @Override
    public boolean isExternalStorageReady() {
        return hasExternalFilesDir();
    }

    @Override
    public String getDirectory(String name) {
        // Context.getDir creates the private directory if it does not exist yet.
        return context.getDir(name, Context.MODE_PRIVATE).toString();
    }

    @Override
    public String getDataPath() {
        return getDirectoryPath(DATA_DIR_NAME);
    }

    @Override
    public String getLogPath() {
        return getDirectoryPath(LOGS_DIR_NAME);
    }

    @Override
    public String getContentMgmtPath() {
        return getDirectoryPath(CONTENT_MGMT_DIR_NAME);
    }

    @Override
    public String getSharedPath() {
        return getDirectoryPath(SHARED_DIR_NAME);
    }

    @Override
    public String getPkgPath() {
        return getDirectoryPath(PKG_DIR_NAME);
    }

    @Override
    public String getCachePkgPath() {
        // Unlike the getDirectoryPath folders, this path has no trailing separator and is not
        // created here.
        return Joiner.on(File.separator).join(context.getCacheDir().getAbsolutePath(), PKG_DIR_NAME);
    }

    @Override
    public String getKioskPath() {
        return getDirectoryPath(KIOSK_DIR_NAME);
    }

    @Override
    public String getTmpPath() {
        return getDirectoryPath(TMP_DIR_NAME);
    }

    @Override
    public String getScriptsPath() {
        return getDirectoryPath(SCRIPTS_DIR_NAME);
    }

    /**
     * Prefers PdbPkg under the external files directory, whose path has no trailing separator.
     * Otherwise it uses PdbPkg under internal files, with a trailing separator. The mkdirs result
     * is not checked.
     */
    @Override
    public String getPdbPkgPath() {
        String result;

        if (hasExternalFilesDir()) {
            result = context.getExternalFilesDir(PDB_PKG_DIR_NAME).getAbsolutePath();
        } else {
            result = context.getFilesDir().getAbsolutePath() + File.separator + PDB_PKG_DIR_NAME + File.separator;
        }

        new File(result).mkdirs();

        return result;
    }

    @Override
    public String resolveTokens(String path) {
        // Tokens are replaced in lower and upper case
        for (Map.Entry<String, String> tokenEntry : tokenMap.entrySet()) {
            // Only the all-lower and all-upper spellings match. With root "/sdcard/",
            // "%SDCARD%logs" becomes "/sdcard/logs", but "%SdCard%logs" is left as it is. Entries
            // are visited in HashMap order, which is not defined.
            if (path.contains(tokenEntry.getKey()) || path.contains(tokenEntry.getKey().toUpperCase(Locale.getDefault()))) {
                final String token = tokenEntry.getKey();
                final String value = tokenEntry.getValue();
                path = path.replace(token, value).replace(token.toUpperCase(Locale.getDefault()), value);
            }
        }
        return FileUtils2.normalizeSlashes(path);
    }

    @Override
    public Map<String, String> getTokenMap() {
        return Collections.unmodifiableMap(tokenMap);
    }

    @Override
    public String getKnoxLogPath() {
        return getDirectoryPath(KNOX_LOG_DIR_NAME);
    }

    @Override
    public String getAppCatCachePath() {
        // The folder is created on first use. A failed mkdirs is only logged, and the path is
        // returned anyway.
        File appCatCache = new File(context.getCacheDir(), APP_CAT_CACHE_DIR_NAME);
        if (!appCatCache.exists()) {
            boolean created = appCatCache.mkdirs();
            if (!created) {
                log.errorf("Unable to create directory [%s]", appCatCache.getPath());
            }
        }
        return appCatCache.getPath();
    }

    @Override
    public String getSharedPrefsPath() {
        // Built on the fixed /data/data root plus the package name, not on the context's data
        // directory.
        return APP_DATA_ROOT + "/" + context.getPackageName() + "/shared_prefs";
    }

    @Override
    public Set<String> getTokenSet() {
        return Collections.unmodifiableSet(tokenSet);
    }

    @Override
    public boolean hasFreeSpace(final String path, final long blockSpacesRequired) {
        final StatFs statFs = new StatFs(path);
        // Free bytes are available blocks times block size. The cast to long comes before the
        // multiplication: 1,000,000 blocks of 4096 bytes is 4,096,000,000, above
        // Integer.MAX_VALUE. The comparison is strict, so free space equal to the required amount
        // returns false.
        return (long) statFs.getAvailableBlocks() * statFs.getBlockSize() > blockSpacesRequired;
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    @Override
    public String getBackupFolder() {
        return getDirectoryPath(BACKUP_DIR_NAME);
    }

    @Override
    public String getCertificateFolder() {
        return getDirectoryPath(CERTIFICATE_DIR_NAME);
    }

    @Override
    public String getConfigFolder() {
        return getDirectoryPath(CONFIG_DIR_NAME);
    }

    @Override
    public String getDebugReportFolder() {
        return getDirectoryPath(DEBUG_REPORT_DIR_NAME);
    }

    @Override
    public String getDownloadPath() {
        return FileUtils2.ensureTrailingSeparator(getDownloadDirectory().getPath());
    }

    @Override
    public String getScript(final String scriptName) {
        // The scripts path already ends with a separator, so "tools/run.sh" gives
        // "<scripts>/tools/run.sh".
        return getScriptsPath() + FileUtils2.normalizeSlashes(scriptName);
    }

    /**
     * Used by the named-folder getters and, through them, by the constructor. The trailing
     * separator lets callers concatenate file names directly.
     */
    protected String getDirectoryPath(String dirName) {
        return FileUtils2.ensureTrailingSeparator(getDirectory(dirName));
    }
}
