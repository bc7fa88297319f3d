/*
 * Copies the agent's package and two bundled asset files into enterprise directories, and removes
 * them again on reset. install writes each file into a fresh timestamped folder the app creates
 * itself, then relocates it and sets its owner through shell commands run by
 * PrivilegedCommandService; reset issues rm for the same three destination paths. The asset files
 * come from the app's assets, while the package file is found by probing numbered names under
 * /data/app. The install folder is created before anything is moved into it.
 */
package net.quaritor.mobicontrol.device;

import android.content.Context;

import com.google.common.io.ByteStreams;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.quaritor.mobicontrol.command.PrivilegedCommandService;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.FileSystem;
import net.quaritor.mobicontrol.util.FileCopier;

public class ImmortalityManager {
    private static final String APD_FILE_NAME = "MobiControl.apd";
    private static final String INSTALL_FILE_NAME = "MobiControl.install";
    private static final String APK_FILE_NAME = "MobiControl.apk";
    /**
     * Shell command templates for PrivilegedCommandService; paths are inserted as-is, without
     * quoting.
     */
    private static final String MOVE_COMMAND_FORMAT = "mv %s %s";
    private static final String MKDIR_COMMAND_FORMAT = "mkdir %s";
    private static final String CHOWN_COMMAND_FORMAT = "chown system.system %s";
    private static final String REMOVE_COMMAND_FORMAT = "rm %s";
    /**
     * Staging root; each install gets its own subfolder here named by the current time in
     * milliseconds.
     */
    private static final String TEMP_DIR = "/enterprise/usr/";
    private static final String INSTALL_DIR = "/enterprise/airbeam/install/";
    private static final String PKG_DIR = "/enterprise/airbeam/pkg/";
    /**
     * Filled with the package name and an index, e.g. package a.b and index 1 give
     * /data/app/a.b-1.apk.
     */
    private static final String APK_PATH_FORMAT = "/data/app/%s-%s.apk";
    /**
     * Upper bound for findApkFile's probe: indices 0 through 9999 are tried.
     */
    private static final int MAX_APK_LOOKUP_ATTEMPTS = 10000;
    private final LogDispatcher logger;
    private final Context context;
    private final PrivilegedCommandService commandService;
    private final FileSystem storage;

    @Inject
    public ImmortalityManager(Context context, LogDispatcher logger, PrivilegedCommandService commandService, FileSystem storage) {
        this.logger = logger;
        this.context = context;
        this.commandService = commandService;
        this.storage = storage;
    }

    /**
     * If the package file cannot be found, this returns after staging the two asset files, leaving
     * them and the temp folder in place and skipping every chown.
     */
    public void install() throws IOException {
        String tempDir = createTempFolder();
        stageFile(APD_FILE_NAME, PKG_DIR, tempDir);

        // The move of the install file below targets this folder, so mkdir must come before it.
        String mkdirCommand = String.format(MKDIR_COMMAND_FORMAT, INSTALL_DIR);
        commandService.execute(mkdirCommand);
        logger.debug("[ImmortalityManager] airbeam/install folder has been created");
        stageFile(INSTALL_FILE_NAME, INSTALL_DIR, tempDir);

        File apkFile = findApkFile(context.getPackageName());
        if (apkFile == null) {
            logger.errorf("[ImmortalityManager] Cannot gain persistency as the apk file is missing in /data/app");
            return;
        }
        logger.debugf("[ImmortalityManager] Got apk file name: %s", apkFile.getName());

        // tempDir already ends with a separator, so plain concatenation yields a path inside it.
        String tmpApkFile = tempDir + APK_FILE_NAME;
        copyFile(apkFile.getAbsolutePath(), tmpApkFile);
        logger.debug("[ImmortalityManager] copied apk to tmp");

        moveFile(tmpApkFile, INSTALL_DIR + APK_FILE_NAME);
        logger.debug("[ImmortalityManager] moved apk to airbeam");

        // Ownership is set on the APD file, the install folder and the two files moved into it,
        // each by its own chown command.
        String chmodCommand = String.format(CHOWN_COMMAND_FORMAT, PKG_DIR + APD_FILE_NAME);
        commandService.execute(chmodCommand);
        logger.debug("[ImmortalityManager] set ownership for the apd file");

        chmodCommand = String.format(CHOWN_COMMAND_FORMAT, INSTALL_DIR);
        commandService.execute(chmodCommand);

        chmodCommand = String.format(CHOWN_COMMAND_FORMAT, INSTALL_DIR + APK_FILE_NAME);
        commandService.execute(chmodCommand);

        chmodCommand = String.format(CHOWN_COMMAND_FORMAT, INSTALL_DIR + INSTALL_FILE_NAME);
        commandService.execute(chmodCommand);

        // File.delete removes a directory only when it is empty, which holds once all three staged
        // files have been moved out by the mv commands.
        deleteFile(tempDir);
        logger.debug("[ImmortalityManager] set ownership for airbeam/install folder");
    }

    /**
     * Removes the three files install placed, one rm each, on the calling thread; the install
     * folder and any leftover temp folder stay.
     */
    public void reset() {
        logger.debug("[ImmortalityManager] reset immortality - begin");
        String removeCommand = String.format(REMOVE_COMMAND_FORMAT, INSTALL_DIR + APK_FILE_NAME);
        commandService.execute(removeCommand);

        removeCommand = String.format(REMOVE_COMMAND_FORMAT, INSTALL_DIR + INSTALL_FILE_NAME);
        commandService.execute(removeCommand);

        removeCommand = String.format(REMOVE_COMMAND_FORMAT, PKG_DIR + APD_FILE_NAME);
        commandService.execute(removeCommand);
        logger.debug("[ImmortalityManager] reset immortality - done");
    }

    /**
     * Delegates to FileCopier with the injected FileSystem; protected, so a subclass can override
     * the copy step.
     */
    protected void copyFile(String inputFile, String outputFile)
            throws IOException {

        FileCopier fileCopier = new FileCopier(inputFile, outputFile, storage);
        fileCopier.copy();
    }

    /**
     * Makes a new folder under TEMP_DIR named by the current millisecond count, e.g. 12345 gives
     * /enterprise/usr/12345/. A leftover entry with that name is deleted first; if deletion or
     * mkdir fails, the IOException stops install before any file is staged.
     */
    protected String createTempFolder() throws IOException {
        File immortalityFolder = new File(TEMP_DIR, String.valueOf(System.currentTimeMillis()));

        boolean success = (!immortalityFolder.exists() || immortalityFolder.delete()) && immortalityFolder.mkdir();
        if (!success) {
            throw new IOException("Failed to create temp folder");
        }

        return immortalityFolder.getPath() + File.separatorChar;
    }

    /**
     * Copies the named asset into folder, which must end with a separator since the two are
     * concatenated. An existing file is only logged and then overwritten; the absolute path is
     * returned even when no file exists to write to.
     */
    protected String copyAssetToFile(String filename, String folder) throws IOException {
        InputStream inputStream = context.getAssets().open(filename);
        File outFile = new File(folder + filename);
        boolean created = outFile.createNewFile();
        if (!created) {
            logger.debugf("[ImmortalityManager] Could not create file %s", filename);
        }

        OutputStream fileOutput = null;
        try {
            if (outFile.exists()) {
                fileOutput = new FileOutputStream(outFile);
                ByteStreams.copy(inputStream, fileOutput);
            }
        } finally {
            if (fileOutput != null) {
                fileOutput.close();
            }
        }

        return outFile.getAbsolutePath();
    }

    /**
     * Probes /data/app/<package>-0.apk upward and returns the first that exists, or null once
     * every index misses. For example, if only index 2 exists, indices 0 and 1 are checked and
     * rejected first.
     */
    protected File findApkFile(String packageName) {
        File result = null;

        for (int i = 0; i < MAX_APK_LOOKUP_ATTEMPTS; i++) {
            final String number = String.valueOf(i);
            final String fileName = String.format(APK_PATH_FORMAT, packageName, number);
            result = new File(fileName);

            if (result.exists()) {
                break;
            }

            // Cleared so a miss on the last index leaves null rather than a non-existent file.
            result = null;
        }

        return result;
    }

    private boolean deleteFile(String filePath) {
        return new File(filePath).delete();
    }

    /**
     * Relocation is done by an mv command through PrivilegedCommandService, not by the app's own
     * file API.
     */
    private void moveFile(String fromFile, String toFile) {
        String moveCommand = String.format(MOVE_COMMAND_FORMAT, fromFile, toFile);
        commandService.execute(moveCommand);
    }

    /**
     * Writes the asset into tmpFolder, then moves it to moveToFolder under the same file name;
     * moveToFolder must end with a separator.
     */
    private void stageFile(String fileName, String moveToFolder, String tmpFolder) throws IOException {
        String tmpFile = copyAssetToFile(fileName, tmpFolder);
        logger.debugf("[ImmortalityManager] Copied %s to tmp", fileName);

        moveFile(tmpFile, moveToFolder + fileName);
        logger.debugf("[ImmortalityManager] Moved %s to %s", fileName, moveToFolder);
    }
}
