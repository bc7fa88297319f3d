package net.quaritor.mobicontrol.appcontrol.command;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Locale;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.appcontrol.StorageType;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;
import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookupException;
import net.quaritor.mobicontrol.packager.ScanHistory;
import net.quaritor.mobicontrol.apk.PackageNameResolver;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;

import org.jetbrains.annotations.Nullable;

/**
 * This command is used to install the program specified by the given script parameter. <br>
 * The difference between the {@link InstallCommand} is: <br>
 * <ul>
 * <li>1: added "storage" parameter. Values:sdcard,internal; default:internal</li>
 * <p/>
 * Usage: "install atri.apk storage:[sdcard | internal | blank]" - "sdcard" install the application to the external storage(SD-Card), - "internal" install the application to the internal
 * storage, - blank, keep the default option(internal storage)
 * <p/>
 * Please note, you could indicate not the parameter name, but the parameter value. In this case the follow two requests are acceptable: <br>
 * install atri.apk storage:sdcard <br>
 * install atri.apk sdcard
 * <p/>
 * <p/>
 * <li>2: if application with the given name already installed - it will be updated</li>
 */
public class MdmInstallCommand implements Command {
    public static final String NAME = "install";

    public static final String STORAGE_SDCARD = "sdcard";
    public static final int EXPECTED_ARG_COUNT = 2;

    private final Context context;
    private final FileSystem fileSystem;
    private final Environment2 environment;
    private final LogDispatcher logger;
    private final SettingsStorage settingsStorage;

    private final MessageBus messageBus;

    private final ApplicationInstallationService applicationInstallationService;
    private final CommandManager commandManager;

    @Inject
    public MdmInstallCommand(final Context context,
                             final FileSystem fileSystem,
                             final LogDispatcher logger,
                             final Environment2 environment,
                             final SettingsStorage settingsStorage,
                             final MessageBus messageBus,
                             final ApplicationInstallationService applicationInstallationService,
                             final CommandManager commandManager) {
        this.context = context;
        this.fileSystem = fileSystem;
        this.environment = environment;
        this.logger = logger;
        this.settingsStorage = settingsStorage;
        this.messageBus = messageBus;
        this.applicationInstallationService = applicationInstallationService;
        this.commandManager = commandManager;
    }

    /**
     * Finds storage type by given param value <br>
     * according to the following priority(the first found will be used further) : <br>
     * - search param with "storage" prefix <br>
     * - small hack. If something is specified in the second index, search "sdcard" there <br>
     * - value not found - use internal
     */
    private static StorageType findStorageType(final String[] args) {
        String explicitValue = parameterValueByPrefix(args, "storage");
        StorageType available = StorageType.INTERNAL_MEMORY;

        if (explicitValue == null && args.length >= EXPECTED_ARG_COUNT) {
            //hack: trying to search "sdcard" in params
            explicitValue = StringUtils.unquote(args[1]);
        }

        boolean isSdCard = STORAGE_SDCARD.equalsIgnoreCase(explicitValue);
        return isSdCard ? StorageType.SD_CARD : available;
    }

    /**
     * Find container id from the params
     *
     * @param args command params
     * @return {@link ContainerId#of(String)} for the given name or {@link ContainerId#empty()} if name is not specified
     */
    private static ContainerId findContainerId(final String[] args) {
        String containerName = parameterValueByPrefix(args, "container");

        return containerName == null ? ContainerId.empty() : ContainerId.of(containerName);
    }

    /**
     * Finds the first param occurrence that starts with the given prefix and return the second part of this param. <br>
     * For the option with format param1:value1 param2:value2, if the prefix is "param2", the method is returned "value2"
     *
     * @param args  array arguments for parsing
     * @param prefix  the prefix (first part of a param) to look for
     * @return <code>null</code> if there is no matching prefix or if there is no values for this prefix
     */
    private static String parameterValueByPrefix(final String[] args, final String prefix) {
        Optional<String> param = findByPrefix(args, prefix);

        if (!param.isPresent()) {
            return null;
        }
        String[] parts = param.get().split(":");
        return parts.length > 1 ? parts[1] : null;
    }

    /**
     * Search args for the element that starts with the specified prefix.
     *
     * @param args  array argument for parsing
     * @param prefix  prefix of the param to seek
     * @return found param or Optional.absent() if not found
     */
    private static Optional<String> findByPrefix(String[] args, final String prefix) {
        return FluentIterable.of(args).firstMatch(new Matcher2<String>() {

            @Override
            public Boolean f(final String param) {
                return param.startsWith(prefix);
            }
        });
    }


    @Override
    public CommandResult execute(final String[] args) {
        if (commandManager.isPaused(NAME)) {
            commandManager.storeArguments(NAME, args);
            return CommandResult.ok();
        }
        CommandResult commandResult = CommandResult.failed();

        logger.debug("[MdmInstallCommand][execute] started...");
        try {
            if (args.length < 1) {
                logger.errorf("[MdmInstallCommand][execute] app name for install hasn't been recognized");
                commandResult = CommandResult.failed();
            } else {
                String packageName = environment.resolveTokens(StringUtils.unquote(args[0]));
                fileSystem.grantAccessRecursively(packageName);
                ContainerId container = findContainerId(args);
                logger.debugf("[InstallCommand][execute] ContainerId: %s", container);

                onPreInstall(packageName);

                if (packageName.toLowerCase(Locale.ENGLISH).contains(context.getString(StringResourceIds.app_file_name_prefix))) {
                    logger.debug("[MdmInstallCommand][execute] setting IN_FOREGROUND_KEY to true");
                    settingsStorage.setValue(ScanHistory.TOPMOST_SETTING, StorageValue.ofBoolean(true));
                    commandResult = installOrUpgradeApplication(packageName, StorageType.INTERNAL_MEMORY, ContainerId.empty());
                } else {
                    commandResult = installOrUpgradeApplication(packageName, findStorageType(args), container);
                }

                onPostInstall(commandResult);
            }
        } catch (Exception e) {
            logger.errorWithCause("[MdmInstallCommand][execute] failed ", e);
        }

        return commandResult;
    }

    /**
     * Fires before the application installation starts. No-op by default.
     */
    protected void onPreInstall(final String apkFileName) throws InterruptedException {
    }

    /**
     * Fires when the application installation is complete and reports the agent upgrade result on the message bus.
     *
     * @param commandResult result of the last operation
     */
    protected void onPostInstall(final CommandResult commandResult) {
        if (commandResult == CommandResult.ok()) {
            messageBus.postMessage(Message2.create("net.quaritor.mobicontrol.AGENT_UPGRADE",
                    "success"));
        } else {
            messageBus.postMessage(Message2.create("net.quaritor.mobicontrol.AGENT_UPGRADE",
                    "failed"));
        }
    }

    @Nullable
    private String getApkPackageName(final String apkFileName) {
        PackageNameResolver packageNameResolver = new PackageNameResolver(context);
        return packageNameResolver.resolvePackageName(apkFileName);
    }

    private CommandResult installOrUpgradeApplication(final String apkFileName, final StorageType storage, final ContainerId containerId) throws PolicyLookupException {
        boolean result;

        String appName = getApkPackageName(apkFileName);
        logger.debugf("[MdmInstallCommand][installOrUpgradeApplication] packageName=%s", appName);
        try {
            boolean exist = !TextUtils.isEmpty(appName);

            if (exist) {
                if (applicationInstallationService.isApplicationInstalled(containerId.getId(), appName)) {
                    logger.debug("[MdmInstallCommand][installOrUpgradeApplication] updating application...");
                    result = applicationInstallationService.updateApplication(containerId.getId(), apkFileName);
                } else {
                    logger.debug("[MdmInstallCommand][installOrUpgradeApplication] installing application...");
                    result = applicationInstallationService.installApplication(containerId.getId(), apkFileName, storage);
                }
            } else {
                logger.debug("[MdmInstallCommand][installOrUpgradeApplication] empty name, updating application...");
                result = applicationInstallationService.updateApplication(containerId.getId(), apkFileName);
            }
        } catch (final ApplicationServiceException e) {
            result = false;
            logger.debugf("[MdmInstallCommand][installOrUpgradeApplication] - apk installation failed!", e);
        }

        CommandResult apkInstallStatus = result ? CommandResult.ok() : CommandResult.failed();
        logger.debugf("[MdmInstallCommand][installOrUpgradeApplication] apk installation result:[%s] status[%s]", result, apkInstallStatus);
        return apkInstallStatus;
    }

    protected boolean makeApkReadable(final String apkFileName) {
        try {
            fileSystem.grantAccessRecursively(apkFileName);
            logger.info("[MdmInstallCommand][makeApkReadable] successfully made APK readable");
            return true;
        } catch (final Exception e) {
            logger.errorWithCause("[MdmInstallCommand][makeApkReadable] setting read access to upgrade APK failed", e);
        }

        return false;
    }

}
