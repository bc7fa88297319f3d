/*
 * Moves the app's databases and data folders onto a persistent root and replaces the sandbox
 * copies with symbolic links to it. The constructor fills the lists of linked and kept-out
 * folders, reads an "ls -l" listing of the app data folder to fix a PersistenceStatus, and marks
 * the root persistent when it lies under "/enterprise". relocateStorage branches on that status:
 * maintenance only moves kept-out folders back and prunes the root; otherwise sandbox data may
 * first be copied across, then a valid root is relinked or an invalid one wiped and rebuilt. Shell
 * commands run via Runtime or the privileged command service.
 */
package net.quaritor.mobicontrol.storage;

import android.content.Context;
import android.text.TextUtils;

import com.google.inject.Inject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.command.PrivilegedCommandService;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.packager.PackageBackupPaths;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;
import net.quaritor.mobicontrol.util.FilePermission;
import net.quaritor.mobicontrol.util.StreamUtils;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;

public class PersistentStorageManager {
    private static final String ENTERPRISE_DIR = "/enterprise";
    private static final String DATABASES_DIR = "databases";
    private static final String SHARED_PREFS_DIR = "shared_prefs";
    private static final String MOTO_CHANGE_OWNER_SCRIPT = "moto_change_owner.sh";
    private static final String REMOVE_COMMAND_FORMAT = "rm -r %s";
    private static final String CHMOD_COMMAND_FORMAT = "chmod -R 777 %s";

    private static final String CHECK_FILE_NAME = "check";
    private static final String SPACE = " ";
    private static final String DOT = ".";
    private static final String LIST_LONG_COMMAND = "ls -l ";
    private static final String LINK_COMMAND = "ln -s ";
    private static final String SHELL_COMMAND_PREFIX = "sh ";
    private static final String SYMLINK_MARK = "l";

    /**
     * Sandbox folders that are moved under the persistent root and replaced by links; cleanup
     * keeps root entries with the same last names.
     */
    private final Collection<String> folderPaths = new ArrayList<>();
    /**
     * Log, package and temp folders that stay in the sandbox; a link for any of them in the
     * listing signals DATA_MAINTENANCE_REQUIRED, and their copies in the root are moved back out.
     */
    private final List<String> linkFolders = new ArrayList<>();

    private final Context context;
    private final String databaseName;
    private final FileSystem fileManager;
    private final String persistentRoot;
    private final LogDispatcher logger;
    private final PrivilegedCommandService commandService;
    private final net.quaritor.mobicontrol.storage2.Environment2 paths;
    private final PersistenceStatus persistenceStatus;
    private final boolean persistent;
    /**
     * Set by copyDefaultToPersistentLocation on its first IOException and checked right after it,
     * so relocateStorage stops before any sandbox folder is deleted or linked.
     */
    private boolean copyFailed;

    @Inject
    public PersistentStorageManager(final Context context, @DatabaseNameAnnotation final String databaseName,
                                    @PersistentRootAnnotation final String persistentRoot, final net.quaritor.mobicontrol.storage2.Environment2 paths,
                                    final FileSystem fileManager, final LogDispatcher logger,
                                    final PrivilegedCommandService commandService) {
        this.context = context;
        this.databaseName = databaseName;
        this.fileManager = fileManager;
        this.persistentRoot = persistentRoot;
        this.logger = logger;
        this.commandService = commandService;
        this.paths = paths;

        // The folder lists must be filled before the status check, which scans the listing for the
        // kept-out folders.
        initFolders(paths);
        this.persistenceStatus = checkPersistentStatus();
        // E.g. "/enterprise/usr/mobicontrol" gives true, while a root inside the app sandbox gives
        // false.
        this.persistent = getPersistentRoot().startsWith(ENTERPRISE_DIR);
    }

    public boolean isFreshInstall() {
        // True when no databases entry was listed and the root already exists and can be written,
        // possibly after a privileged chmod; the database integrity check is skipped here.
        return PersistenceStatus.NEW_AGENT_INSTANCE == persistenceStatus
                && hasPersistentAccess(false);
    }

    public boolean needsDataPersistence() {
        // False once the sandbox databases folder is already a link, or when the root lies outside
        // "/enterprise".
        return persistent && PersistenceStatus.DATA_PERSISTENCE_DONE != persistenceStatus;
    }

    public void relocateStorage() {
        if (isMaintenanceRequired()) {
            // Maintenance skips copying, relinking and the permission pass, only pulling the
            // kept-out folders back into the sandbox and pruning the root.
            finishRelocation();
        } else {

            // A plain, unlinked databases folder means a non-persistent install. Its app folders
            // and databases folder are copied into the persistent root before the access check.
            if (isDataPersistenceRequired()) {
                logger.debugf("[%s][relocateStorage] upgrade from non persistent version, creating persistent instance ...", getClass());
                copyDefaultToPersistentLocation();
                // Stopping here leaves the sandbox folders untouched, so no data is deleted when
                // the copy is incomplete.
                if (copyFailed) {
                    return;
                }
            }

            // With integrity checking the root must also hold the database file, e.g.
            // "<root>/databases/settings"; otherwise the root is treated as invalid and rebuilt
            // empty.
            if (hasPersistentAccess(true)) {
                logger.debugf("[%s][relocateStorage] found accessible persistent instance ... ", getClass());
                // The chown call itself takes ownership when it succeeds; the script only runs
                // when chown reports failure.
                if (hasOwnerMismatch()) {
                    takePersistentDataOwnership();
                }

                logger.debugf("[%s][relocateStorage] persistent instance - restore links  ... ", getClass());
                linkDatabaseStorage();
                createAndLinkAppFolders();
                finishRelocation();

                logger.debugf("[%s][relocateStorage] persistent instance - restore success  ... ", getClass());
            } else {
                doCleanStorageRelocation();
            }
            // Runs on both branches so files end up RWU_RWG and directories RWXU_RWXG_XO
            // throughout the root.
            fixPermissions(new File(getPersistentRoot()));
        }
    }

    private void finishRelocation() {
        // Kept-out folders are copied out first because the cleanup deletes every top-level root
        // entry it does not protect, and their names are not protected.
        excludeMassFoldersFromPersistent();
        cleanUpPersistentStorage();
    }

    private String getPersistentDatabasesDir() {
        return persistentRoot + File.separatorChar + DATABASES_DIR;
    }

    /**
     * Inspects the listing of the application data directory to find out whether the
     * databases folder and the excluded folders are already symbolic links.
     */
    private PersistenceStatus checkPersistentStatus() {
        PersistenceStatus status = PersistenceStatus.NEW_AGENT_INSTANCE;
        BufferedReader reader = null;
        try {
            // Lists the parent of the sandbox databases folder, i.e. the app data folder; a failed
            // exec leaves NEW_AGENT_INSTANCE, and the output is read to its end without waiting
            // for the process exit code.
            Process process = Runtime.getRuntime().exec(LIST_LONG_COMMAND + new File(getDatabaseParentPath()).getParent());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;

            while ((line = reader.readLine()) != null) {
                // Any line containing "databases" counts, and a later match can overwrite an
                // earlier status; in "ls -l" output a link line starts with "l", e.g. "lrwxrwxrwx
                // ... databases -> /enterprise/usr/mobicontrol/databases" gives
                // DATA_PERSISTENCE_DONE.
                if (line.contains(DATABASES_DIR)) {
                    status = PersistenceStatus.DATA_PERSISTENCE_REQUIRED;
                    if (isLinkEntry(line)) {
                        status = PersistenceStatus.DATA_PERSISTENCE_DONE;
                    }
                }
                // The loop variable is reassigned each pass, so a final copy is needed for the
                // anonymous function to capture.
                final String entry = line;
                if (FluentIterable.from(linkFolders).anyMatch(
                        new Function2<Boolean, String>() {
                            @Override
                            public Boolean f(String s) {
                                return matches(s);
                            }

                            public Boolean matches(final String folder) {
                                // Matches the folder's last path name anywhere in the listing
                                // line.
                                return entry.contains(new File(folder).getName());
                            }
                        }) && isLinkEntry(line)) {
                    // Maintenance wins over every other state, so scanning stops at the first
                    // linked kept-out folder.
                    status = PersistenceStatus.DATA_MAINTENANCE_REQUIRED;
                    break;
                }
            }
        } catch (final IOException e) {
            logger.errorf("[%s][checkAgentPersistentStatus] - failed with err = %s", getClass(), e);
        }

        if (reader != null) {
            try {
                reader.close();
            } catch (final IOException e) {
                logger.errorf("[%s][checkAgentPersistentStatus] - err = %s", getClass(), e);
            }
        }
        logger.debugf("[%s][checkAgentPersistentStatus] agent data persistent status [%s]  ", getClass(), status.name());
        return status;
    }

    private void initFolders(net.quaritor.mobicontrol.storage2.Environment2 paths) {
        String datapath = context.getFilesDir().getPath();
        // shared_prefs sits beside the files folder, e.g. "<app>/files" gives
        // "<app>/shared_prefs".
        String spPath = context.getFilesDir().getParent() + File.separatorChar + SHARED_PREFS_DIR;
        folderPaths.add(datapath);
        folderPaths.add(spPath);
        folderPaths.add(paths.getDataPath());
        folderPaths.add(paths.getScriptsPath());
        folderPaths.add(paths.getCertificateFolder());
        folderPaths.add(paths.getConfigFolder());

        linkFolders.add(paths.getLogPath());
        linkFolders.add(paths.getPkgPath());
        linkFolders.add(paths.getTmpPath());
    }

    private void cleanUpPersistentStorage() {

        final Collection<String> protectedFiles = new ArrayList<>();
        for (final String path : folderPaths) {
            // Protected paths are built in the same File(root, name) form as the listFiles
            // results, because they are compared as path strings.
            protectedFiles.add(new File(getPersistentRoot(), new File(path).getName()).getPath());
        }
        protectedFiles.add(new File(persistentRoot, "databases").getPath());
        protectedFiles.add(PackageBackupPaths.getBackupPath(persistentRoot));

        final Collection<File> files = new ArrayList<>();
        // Only top-level entries are examined; a protected directory keeps all its contents.
        Collections.addAll(files, new File(getPersistentRoot()).listFiles());

        for (final File file : files) {
            if (!protectedFiles.contains(file.getPath())) {
                if (file.isDirectory()) {
                    fileManager.deleteRecursively(file);
                } else {
                    if (!file.delete()) {
                        logger.debugf("[%s][cleanUpPersistentStorage]: file deletion failure", getClass());
                    }
                }
            }
        }
    }

    private boolean isDataPersistenceRequired() {
        return PersistenceStatus.DATA_PERSISTENCE_REQUIRED == persistenceStatus;
    }

    private boolean isMaintenanceRequired() {
        return PersistenceStatus.DATA_MAINTENANCE_REQUIRED == persistenceStatus;
    }

    private void excludeMassFoldersFromPersistent() {
        for (final String path : linkFolders) {
            final File f = new File(path);
            // In the maintenance case the sandbox entry is a link and deleting it removes the link
            // only; a real non-empty folder cannot be deleted this way and is only logged.
            if (!f.delete()) {
                logger.debugf("[%s][excludeMassFoldersFromPersistent]: file deletion failure", getClass());
            }
            final File location = new File(getPersistentRoot() + File.separator + f.getName());
            if (location.exists()) {

                logger.debugf("[%s][excludeMassFoldersFromPersistent] moving folders [%s]  ... ",
                        getClass(), location.getName());

                try {
                    // Copying before deleting means an IOException during the copy leaves the data
                    // in the root.
                    fileManager.copyRecursively(location, f);
                    fileManager.deleteRecursively(location);
                    fixPermissions(f);
                } catch (IOException e) {
                    logger.errorf("[%s][excludeMassFoldersFromPersistent]: failed to move folder [%s] " +
                            "into sandbox, err=[%s] ", getClass(), location.getName(), e);
                }
            }
        }
    }

    private boolean hasOwnerMismatch() {
        final int uid = context.getApplicationInfo().uid;
        // Changes owner to the app uid for both user and group; a false result is read as an
        // ownership mismatch.
        return !fileManager.chown(getPersistentDatabasesDir(), uid, uid);
    }

    private void fixPermissions(final File directory) {
        final File[] files = directory.listFiles();
        if (files != null) {
            // Children are handled before the directory itself; a null listing, for a
            // non-directory or unreadable entry, only updates the given entry.
            for (final File f : files) {
                if (f.isDirectory()) {
                    fixPermissions(f);
                } else {
                    fileManager.grantPermissions(f, FilePermission.RWU_RWG);
                }
            }
        }
        fileManager.grantPermissions(directory, FilePermission.RWXU_RWXG_XO);
    }

    private String getPersistentRoot() {
        return persistentRoot;
    }

    private void doCleanStorageRelocation() {
        logger.debugf("[%s][doCleanStorageRelocation] start  ", getClass());

        removePersistentInstance();

        // mkdirs returns false when the folder is left in place by the removal or cannot be
        // created, and then all linking is skipped.
        if (createDatabasesDir()) {
            linkDatabaseStorage();
            createAndLinkAppFolders();
            logger.debugf("[%s][doCleanStorageRelocation] finished ... success ", getClass());
        }
    }

    private boolean createDatabasesDir() {
        return new File(getPersistentDatabasesDir()).mkdirs();
    }

    private void removePersistentInstance() {
        logger.debugf("[%s][removePersistentInstance] force remove legacy persistence instance ", getClass());
        // E.g. "rm -r /enterprise/usr/mobicontrol" removes the whole root before it is rebuilt.
        commandService.execute(String.format(REMOVE_COMMAND_FORMAT, persistentRoot));
    }

    private void linkDatabaseStorage() {
        try {
            final String link = getDatabaseParentPath();
            fileManager.deleteRecursively(new File(link));
            // E.g. "ln -s /enterprise/usr/mobicontrol/databases <app>/databases"; waitFor makes
            // the link exist before the next step.
            Runtime.getRuntime().exec(LINK_COMMAND + getPersistentDatabasesDir() + SPACE + link).waitFor();
        } catch (final InterruptedException e) {
            logger.errorf("[%s][linkDatabaseStorage] - failed with err = %s", getClass(), e);
        } catch (final IOException e) {
            logger.errorf("[%s][linkDatabaseStorage] - failed with err = %s", getClass(), e);
        }
    }

    private void createAndLinkAppFolders() {
        try {
            // The first IOException or interruption ends the loop, leaving the remaining folders
            // unlinked.
            for (final String persistentPath : folderPaths) {
                final File appFolder = new File(persistentPath);
                final File persistentFolder = new File(getPersistentRoot(), appFolder.getName());
                // An existing folder in the root is reused with its contents; if it cannot be
                // made, the sandbox folder is kept unlinked.
                if (persistentFolder.exists() || persistentFolder.mkdirs()) {
                    fileManager.deleteRecursively(appFolder);
                    Runtime.getRuntime().exec(LINK_COMMAND + persistentFolder.getPath() + SPACE + appFolder.getPath())
                            .waitFor();
                }
            }
        } catch (final InterruptedException e) {
            logger.errorf("[%s][createAndLinkAppFolders] - failed with err = %s", getClass(), e);
        } catch (final IOException e) {
            logger.errorf("[%s][createAndLinkAppFolders] - failed with err = %s", getClass(), e);
        }
    }

    private String getDatabaseParentPath() {
        return context.getDatabasePath(databaseName).getParent();
    }

    private static boolean isLinkEntry(final String line) {
        return line.startsWith(SYMLINK_MARK);
    }

    private boolean hasPersistentAccess(final boolean checkIntegrity) {
        // Short-circuits: the chmod runs only when the write probe fails, and integrity is checked
        // only when asked and once access was obtained.
        return isTargetExist()
                && (isAccessible() || takeDataAccessRight())
                && (!checkIntegrity || checkPersistentDataIntegrity());
    }

    private boolean takeDataAccessRight() {
        logger.debugf("[%s][takeDataAccessRight] " +
                "get persistent data access right ... ", getClass());
        // E.g. "chmod -R 777 /enterprise/usr/mobicontrol"; the result is the service's success
        // flag.
        return commandService.execute(String.format(CHMOD_COMMAND_FORMAT, persistentRoot));
    }

    private boolean checkPersistentDataIntegrity() {
        logger.debugf("[%s][checkPersistentDataIntegrity] start checking ... ", getClass());

        // Only the database file decides validity; missing app folders are logged and later
        // recreated by createAndLinkAppFolders.
        final boolean storageOk = new File(getPersistentDatabasesDir(), databaseName).exists();

        for (final String path : folderPaths) {
            if (!new File(getPersistentRoot(), new File(path).getName()).exists()) {
                logger.warningf("[%s][checkPersistentDataIntegrity] folder [%s] missing, ignore ",
                        getClass(), path);
            }
        }
        if (!storageOk) {
            logger.errorf("[%s][checkPersistentDataIntegrity] database missing ... persistent data is INVALID", getClass());
        }

        logger.debugf("[%s][checkPersistentDataIntegrity]  ... done ", getClass());
        return storageOk;
    }

    private boolean isTargetExist() {
        final boolean isStorageFound = new File(getPersistentRoot()).exists();
        logger.debugf("[%s][isTargetExist] data persistent found = [%s]",
                getClass(), isStorageFound);
        return isStorageFound;
    }

    public boolean isAccessible() {
        boolean isAccessible;
        try {
            File checkFile = new File(getPersistentDatabasesDir(), CHECK_FILE_NAME);
            // Probes write access by creating and deleting "check"; a leftover "check" file makes
            // createNewFile return false and reports no access, and a missing databases folder
            // throws IOException.
            isAccessible = checkFile.createNewFile() && checkFile.delete();
            logger.debugf("[%s][isTargetAccessible] persistent data accessible  = [%s]",
                    getClass(), isAccessible);
        } catch (final IOException ioe) {
            logger.errorf("[%s][hasValidPersistentInstance] - failed to access persistent instance with err [%s]",
                    getClass(), ioe);
            isAccessible = false;
        }
        return isAccessible;
    }

    private void takePersistentDataOwnership() {
        logger.debugf("[%s][takePersistentDataOwnership]  taking ownership ... start ", getClass());
        // Starts empty so the finally block skips deletion when extraction fails before a path is
        // known.
        String tempPath = "";
        try {
            tempPath = extractAsset(MOTO_CHANGE_OWNER_SCRIPT);
            // Runs e.g. "sh <temp file> 10123.10123 /enterprise/usr/mobicontrol", passing the app
            // uid as both user and group.
            commandService.execute(String.format(SHELL_COMMAND_PREFIX
                            + "%s %s %s",
                    tempPath, getOwnerIdentity(), persistentRoot));
        } catch (final IOException e) {
            logger.debugf("[%s][takePersistentDataOwnership] error: %s", getClass(), e);
        } finally {
            if (!TextUtils.isEmpty(tempPath)) {
                new File(tempPath).delete();
            }
        }
        logger.debugf("[%s][takePersistentDataOwnership]  taking ownership ... done ", getClass());
    }

    private String getOwnerIdentity() {
        final String uid = String.valueOf(context.getApplicationInfo().uid);
        return uid
                + DOT
                + uid;
    }

    private String extractAsset(final String assetName) throws IOException {

        // The script is written into the temp folder, one of the kept-out folders, and the caller
        // deletes it after running.
        final File temp = fileManager.createTempFile(paths.getTmpPath());
        final InputStream is = context.getResources().getAssets().
                open(assetName);
        if (is != null) {
            final FileOutputStream fos = new FileOutputStream(temp);
            StreamUtils.copyStream(is, fos);
            StreamUtils.closeQuietly(is);
            StreamUtils.closeQuietly(fos);
        }

        return temp.getPath();
    }

    private void copyDefaultToPersistentLocation() {
        try {
            for (final String path : folderPaths) {
                final File folder = new File(path);
                fileManager.copyRecursively(folder, new File(getPersistentRoot(), folder.getName()));
            }
            // The databases folder is copied last; the first IOException stops the sequence, so
            // later folders and the databases are not copied.
            fileManager.copyRecursively(new File(getDatabaseParentPath()), new File(getPersistentDatabasesDir()));
        } catch (final IOException e) {
            copyFailed = true;
            logger.errorf("[%s][copyDefaultToPersistentLocation] - " +
                            "copy folder: %s --> %s, err =[%s]",
                    getClass(),
                    getDatabaseParentPath(), getPersistentRoot(),
                    e);
        }
    }

}
