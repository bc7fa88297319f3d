/*
 * Handles package-changed and package-installed broadcasts from the message bus by re-applying the
 * app blacklist and then the whitelist to the affected package. Each handler wraps its work in an
 * AdminTask with the shared AdminContext and hands it to the TaskExecutor. Nothing is refreshed
 * while AdminModeDirector reports admin mode. Packages in the lockdown service's launched-apps
 * list are skipped. The two handlers check admin mode at different times: the changed handler
 * checks when the task runs, the install handler checks before queueing.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Arrays;
import java.util.Collection;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminModeDirector;
import net.quaritor.mobicontrol.admin.AdminTask;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.mobicontrol.lockdown.LockdownRestrictionsService;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

@Singleton
@AutoRegister
public class WhiteListPackageStateChangedListener {

    private final ApplicationWhitelistProcessor applicationWhitelistProcessor;
    private final TaskExecutor executionPipeline;

    @NotNull
    private final AdminContext adminContext;

    @NotNull
    private final AdminModeDirector adminModeDirector;

    @NotNull
    private final ApplicationBlacklistProcessor applicationBlacklistProcessor;

    final LockdownRestrictionsService lockdownRestrictionsService;

    final LogDispatcher logger;

    @Inject
    public WhiteListPackageStateChangedListener(
            @NotNull final ApplicationWhitelistProcessor applicationWhitelistProcessor,
            @NotNull final ApplicationBlacklistProcessor applicationBlacklistProcessor,
            @NotNull final LockdownRestrictionsService lockdownRestrictionsService,
            @NotNull final LogDispatcher logger,
            @NotNull final TaskExecutor executionPipeline,
            @NotNull final AdminContext adminContext,
            @NotNull final AdminModeDirector adminModeDirector
    ) {
        this.applicationWhitelistProcessor = applicationWhitelistProcessor;
        this.applicationBlacklistProcessor = applicationBlacklistProcessor;
        this.lockdownRestrictionsService = lockdownRestrictionsService;
        this.logger = logger;
        this.executionPipeline = executionPipeline;
        this.adminContext = adminContext;
        this.adminModeDirector = adminModeDirector;
    }

    /**
     * Admin mode is checked inside handlePackageChanged, so it is judged when the queued task
     * executes, not when the broadcast arrives.
     */
    @Subscribe(@ActionFilter(value = "Messages.Destinations.BROADCAST_PACKAGE_CHANGED"))
    public void onPackageChanged(final Message2 message) {
        executionPipeline.execute(new AdminTask(new PipelineTask<Void, ApplicationWhitelistManagerException>() {
            @Override
            protected void executeInternal() throws ApplicationWhitelistManagerException {
                handlePackageChanged(message);
            }
        }, adminContext));
    }

    /**
     * Admin mode is checked here, before queueing. An install broadcast that arrives in admin mode
     * is dropped, even if admin mode ends before the task would have run.
     */
    @Subscribe(@ActionFilter(value = "net.quaritor.mobicontrol.BroadcastReceiver.PACKAGE_INSTALLED", action = ""))
    public void onPackageAdded(final Message2 message) {
        logger.debug("[WhiteListPackageStateChangedListener][onPackageAdded]");
        if (!adminModeDirector.isAdminMode()) {
            executionPipeline.execute(new AdminTask(new PipelineTask<Void, ApplicationWhitelistManagerException>() {
                @Override
                protected void executeInternal() throws ApplicationWhitelistManagerException {
                    final Bundle broadcastData = message.getExtras();
                    // The original broadcast Intent travels in the message extras under
                    // "broadcast_message". Its data URI has the form package:<name>, so the
                    // scheme-specific part is the bare package name, e.g. package:com.example.app
                    // gives com.example.app.
                    final Intent intent = broadcastData.getParcelable("broadcast_message");

                    final String packageName = intent.getData().getSchemeSpecificPart();
                    logger.debugf("[WhiteListPackageStateChangedListener][onPackageAdded] package[%s]", packageName);
                    // The launched-apps list is fetched on every event, so a package is filtered
                    // against the lockdown state current when the task runs.
                    Collection<String> whiteList = lockdownRestrictionsService.getLaunchedApps();
                    if (!whiteList.contains(packageName)) {
                        // The blacklist refresh runs first and is not wrapped in a try. An
                        // exception from it skips the whitelist refresh and propagates out of the
                        // task.
                        refreshBlackList(packageName);
                        refreshWhiteList(packageName);
                    }
                }
            }, adminContext));
        }
    }

    /**
     * Runs inside the pipeline task started by onPackageChanged. It reads the same
     * "broadcast_message" extra as onPackageAdded and applies the same launched-apps filter and
     * refresh order, here to a single package.
     */
    final void handlePackageChanged(final Message2 message) {
        logger.debug("[WhiteListPackageStateChangedListener][onPackageChanged] package changed");
        if (!adminModeDirector.isAdminMode()) {
            final Bundle broadcastData = message.getExtras();
            final Intent intent = broadcastData.getParcelable("broadcast_message");

            // The changed package name is the scheme-specific part of the data URI, as in
            // onPackageAdded.
            String[] packageNames = {intent.getData().getSchemeSpecificPart()};
            if (packageNames != null && packageNames.length != 0) {
                for (String packageName : packageNames) {
                    logger.debugf("[WhiteListPackageStateChangedListener][blockPackageAgain] package[%s]",
                            StringUtils.join(Arrays.asList(packageNames), ","));

                    Collection<String> whiteList = lockdownRestrictionsService.getLaunchedApps();
                    if (!whiteList.contains(packageName)) {
                        refreshBlackList(packageName);
                        refreshWhiteList(packageName);
                    }
                }
            }
        }
    }

    /**
     * Whitelist failures are logged as errors and swallowed, so one bad package does not fail the
     * surrounding task.
     */
    final void refreshWhiteList(final String packageName) {
        try {
            applicationWhitelistProcessor.refreshWhitelistForPackage(packageName);
        } catch (ApplicationWhitelistManagerException e) {
            logger.errorWithCause("failed to process whitelist", e);
        }
    }

    /**
     * Unlike refreshWhiteList, nothing is caught here, so anything the blacklist processor throws
     * reaches the caller.
     */
    final void refreshBlackList(final String packageName) {
        applicationBlacklistProcessor.refreshBlacklistForPackage(packageName);
    }
}
