/*
 * Base for package handlers: handle creates a PcgFileStore keyed by the descriptor's file name,
 * runs the subclass's execute, then deletes that store. Subclasses reach the shared services
 * through the protected getters and call resolveStatus to run a package script. That path reads
 * the script file, strips the install prefix, parses the text and runs it through the
 * CommandExecutor with the current store, then maps the command status to a ResultCode. The
 * statusTracker field is the state shared between handle and the script helpers.
 */
package net.quaritor.mobicontrol.packager;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.quaritor.mobicontrol.apk.PackageNameResolver;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationManager;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.macro.ApplicationRegistry;
import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.script.ScriptParser;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;
import net.quaritor.mobicontrol.util.FileUtils2;
import net.quaritor.mobicontrol.util.StreamUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract package handler.
 * <p/>
 * It runs the scripts contained in a package, maps their command status to a package result
 * and reports the package status.
 */
public abstract class PackageHandler implements PackageHandlerBase {

    /**
     * Removed wherever it appears in a script's text before parsing; for example "installpackage
     * a.mcp" is parsed as " a.mcp".
     */
    private static final String COMMAND_PREFIX = "installpackage";

    /**
     * Not final: it is replaced on each handle call and read by the script helpers. While it is
     * null, acquireScript is false and scripts are not run.
     */
    private PcgFileStore statusTracker;
    private final Context context;
    private final HardwareInfo hardwareInfo;
    private final PolicyLookup policyLookup;
    private final PackageStorage packageStore;
    private final MessageBus eventBus;
    private final EventJournal messageDisplay;
    private final CommandExecutor commandExecutor;
    private final FileSystem fileStorage;
    private final Environment2 directoryProvider;
    private final LogDispatcher logger;
    private final ScriptParser scriptParser;
    private final ApplicationRegistry applicationRegistry;
    private final SettingsStorage settingsStorage;
    private final ApplicationInstallationService installationService;
    protected final PackageStatusReporter statusReporter;
    private final ApplicationManager applicationManager;


    protected PackageHandler(
            @NotNull Context context,
            @NotNull HardwareInfo hardwareInfo,
            @NotNull PolicyLookup policyLookup,
            @NotNull PackageStorage packageStore,
            @NotNull MessageBus eventBus,
            @NotNull EventJournal messageDisplay,
            @NotNull CommandExecutor commandSender,
            @NotNull FileSystem fileStorage,
            @NotNull Environment2 directoryProvider,
            @NotNull LogDispatcher logger,
            @NotNull ScriptParser scriptParser,
            @NotNull ApplicationRegistry applicationRegistry,
            @NotNull SettingsStorage settingsStorage,
            @NotNull ApplicationInstallationService installationService,
            @NotNull PackageStatusReporter statusReporter,
            @NotNull ApplicationManager applicationManager) {
        this.context = context;
        this.hardwareInfo = hardwareInfo;
        this.policyLookup = policyLookup;
        this.packageStore = packageStore;
        this.eventBus = eventBus;
        this.messageDisplay = messageDisplay;
        this.commandExecutor = commandSender;
        this.fileStorage = fileStorage;
        this.directoryProvider = directoryProvider;
        this.logger = logger;
        this.scriptParser = scriptParser;
        this.applicationRegistry = applicationRegistry;
        this.settingsStorage = settingsStorage;
        this.installationService = installationService;
        this.statusReporter = statusReporter;
        this.applicationManager = applicationManager;
    }

    @Override
    public void handle(@NotNull PackageDescriptor desc, @NotNull String packagePath) {
        // A new store is created on every call, so the tracker from the previous package is
        // replaced before this one's scripts run.
        statusTracker = new PcgFileStore(desc.getFileName(), settingsStorage);

        execute(desc, packagePath);

        // The store is needed only while execute runs its scripts, so it is deleted once execute
        // returns.
        statusTracker.delete();
    }

    protected ApplicationRegistry getRegistry() {
        return applicationRegistry;
    }

    protected PolicyLookup getPolicyLookup() {
        return policyLookup;
    }

    protected String getPackagePath(PackageDescriptor packageInfo) {
        // Extraction directory for a package: its name, not its file name, under the cache package
        // path; for a package named Foo this is the cache path plus "/Foo".
        File byteDir = new File(directoryProvider.getCachePkgPath(), packageInfo.getName());
        return byteDir.getPath();
    }

    protected String getDeviceId() {
        return hardwareInfo.getDeviceId();
    }

    protected PackageStorage getPackageStore() {
        return packageStore;
    }

    protected ApplicationManager getApplicationManager() {
        return applicationManager;
    }

    protected ApplicationInstallationService getInstallationService() {
        return installationService;
    }

    protected EventJournal getMessageDisplay() {
        return messageDisplay;
    }

    protected Context getContext() {
        return context;
    }

    protected FileSystem getFileStorage() {
        return fileStorage;
    }

    protected Environment2 getDirectoryProvider() {
        return directoryProvider;
    }

    protected LogDispatcher getLogger() {
        return logger;
    }

    protected MessageBus getEventBus() {
        return eventBus;
    }

    protected CommandStatus executeCommand(String command) {
        // Parses the prefix-stripped text and runs it with statusTracker as context; only the
        // status of the returned result is kept.
        return commandExecutor.execute(scriptParser.parse(command.replace(COMMAND_PREFIX, "")), statusTracker).getStatus();
    }


    protected ResultCode resolveStatus(String scriptPath) {
        ResultCode resultCode;
        // When the script cannot be acquired, it is not run at all and the result is OK.
        if (acquireScript(scriptPath)) {
            CommandStatus commandStatus = executeScriptFile(scriptPath);
            // Only ABORTED and TERMINATED are carried over; every other status, including FAILED
            // from an unreadable script, maps to OK.
            switch (commandStatus) {
                case ABORTED:
                    resultCode = ResultCode.ABORTED;
                    break;
                case TERMINATED:
                    resultCode = ResultCode.TERMINATED;
                    break;
                default:
                    resultCode = ResultCode.OK;
                    break;
            }
        } else {
            resultCode = ResultCode.OK;
        }
        return resultCode;
    }

    protected void publishPackage(PackageDescriptor sotiPackageInfo) {
        // Reporting is delegated to the shared reporter, which sends the descriptor's file name,
        // name, version, state and container to the server.
        statusReporter.reportPackageStatus(sotiPackageInfo);
    }

    /**
     * Returns the package name of the given APK file.
     *
     * @param apkFileName - apk full file name
     * @return - package name.
     */
    @Nullable
    protected String getPackageName(String apkFileName) {
        // A new resolver is built on each call; a null return means no package name could be read
        // from the APK.
        return new PackageNameResolver(getContext()).resolvePackageName(apkFileName);
    }

    private CommandStatus executeScriptFile(String packageScriptPath) {
        // The status starts as FAILED, so every exception path below returns FAILED.
        CommandStatus commandStatus = CommandStatus.FAILED;

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(packageScriptPath);
            // The whole file is read as one string, in the encoding FileUtils2 detects for it, and
            // run as a single command line.
            String commandLine = StreamUtils.readString(inputStream, FileUtils2.getFileEncoding(packageScriptPath));
            commandStatus = executeCommand(commandLine);
        } catch (FileNotFoundException e) {
            messageDisplay.logError(context.getString(StringResourceIds.str_error_file_not_found, packageScriptPath));
        } catch (IOException e) {
            messageDisplay.logError(context.getString(StringResourceIds.str_error_file_io, packageScriptPath));
        } catch (Exception e) {
            Log.e("soti", "Failed", e);
            messageDisplay.logError(context.getString(StringResourceIds.str_error_file_io, packageScriptPath));
        } finally {
            // Runs on every path; when the FileInputStream constructor threw, inputStream is still
            // null here.
            StreamUtils.closeQuietly(inputStream);
        }

        return commandStatus;
    }

    private boolean acquireScript(String scriptPath) {
        // Returns false before the first handle call, while statusTracker is null; otherwise the
        // store's acquire decides whether the script runs.
        return statusTracker != null && statusTracker.acquire(scriptPath);

    }

    /**
     * Execute packager specific instructions
     *
     * @param desc        the package descriptor
     * @param packagePath the package path
     */
    public abstract void execute(@NotNull PackageDescriptor desc, String packagePath);
}
