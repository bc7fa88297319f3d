/*
 * Runs lockdown as a reported feature driven by bus messages. Startup, feature-apply and
 * custom-attribute messages reach apply() when lockdown is enabled. doApply checks the license and
 * the setting, loads the profiles, queues a switch to the general profile, and starts or stops
 * speed tracking. A profile switch either refreshes restrictions, menu and auto-launch when
 * lockdown is already active, or enforces lockdown afresh. Within this class, lockdownActive is
 * written only by queued executor tasks, which also broadcast start or finish. Rollback and wipe
 * undo restrictions and the launcher, and stop speed tracking.
 */
package net.quaritor.mobicontrol.lockdown;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminTask;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportedTask;
import net.quaritor.mobicontrol.license.MdmLicenseState;
import net.quaritor.mobicontrol.lockdown.speed.LockdownSwitcher;
import net.quaritor.mobicontrol.lockdown.speed.SpeedLbsProvider;
import net.quaritor.mobicontrol.lockdown.speed.SpeedLbsProviderClient;
import net.quaritor.mobicontrol.lockdown.speed.SpeedProviderFactory;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.reinforcement.ReportingFeatureProcessor;
import net.quaritor.mobicontrol.script.ScriptFileExecutor;
import net.quaritor.mobicontrol.script.ScriptExecutorBinding;
import net.quaritor.mobicontrol.storage2.Environment2;

@AutoRegister
public class LockdownProcessor extends ReportingFeatureProcessor implements LockdownSwitcher, LockdownStateManager {

    final LockdownSettings settings;
    private final SpeedLbsProvider speedLbsProvider;
    private final SpeedProviderFactory speedProviderFactory;
    private final TaskExecutor taskExecutor;
    private final MessageBus messageBus;
    private final LockdownTemplateService2 profileManager;
    private final LockdownRestrictionsService restrictionsService;
    private final LockdownLauncherService launcherService;
    private final Environment2 environment;
    private final ScriptFileExecutor scriptExecutor;
    private final FeatureReportService featureReportService;
    private final MdmLicenseState licenseState;
    private final LogDispatcher logger;
    /**
     * Held in memory only and starts false, so the first profile switch after the object is
     * created takes the enforce path.
     */
    private boolean lockdownActive;

    @Inject
    public LockdownProcessor(final LockdownSettings settings,
                             final SpeedLbsProvider speedLbsProvider,
                             final SpeedProviderFactory speedProviderFactory,
                             final AdminContext adminContext,
                             final TaskExecutor taskExecutor,
                             final MessageBus messageBus,
                             final LockdownTemplateService2 profileManager,
                             final LockdownRestrictionsService restrictionsService,
                             final LockdownLauncherService launcherService,
                             final Environment2 environment,
                             @ScriptExecutorBinding final ScriptFileExecutor scriptExecutor,
                             final MdmLicenseState licenseState,
                             final FeatureReportService featureReportService,
                             final LogDispatcher logger) {
        super(adminContext, taskExecutor, featureReportService);
        this.settings = settings;
        this.speedLbsProvider = speedLbsProvider;
        this.speedProviderFactory = speedProviderFactory;
        this.taskExecutor = taskExecutor;
        this.messageBus = messageBus;
        this.profileManager = profileManager;
        this.restrictionsService = restrictionsService;
        this.launcherService = launcherService;
        this.environment = environment;
        this.scriptExecutor = scriptExecutor;
        this.featureReportService = featureReportService;
        this.licenseState = licenseState;
        this.logger = logger;
    }

    /**
     * The override only adds the agent-wipe subscription; the behaviour is the parent's wipe.
     */
    @Subscribe(filters = {@ActionFilter(name = "net.quaritor.mobicontrol.agentWipe")})
    @Override
    public void wipe() throws FeatureException {
        super.wipe();
    }

    /**
     * The enabled check here only decides whether apply is called; doApply checks the setting
     * again and throws if it is off.
     */
    @Subscribe(filters = {
            @ActionFilter(name = "net.quaritor.mobicontrol.service.startup"),
            @ActionFilter(name = "net.quaritor.mobicontrol.feature", action = "apply"),
            @ActionFilter(name = "net.quaritor.mobicontrol.customattr.UPDATE")
    })
    @Override
    public void startLockdown() throws FeatureException {
        if (isLockdownEnabled()) {
            apply();
        }
    }

    @Subscribe(filters = @ActionFilter(name = "net.quaritor.mobicontrol.feature", action = "rollback"))
    @Override
    public void stopLockdown() throws LockdownException {
        // Queued as an AdminTask with this processor's admin context. The enabled setting is left
        // unchanged, so a later startup or apply message can enforce lockdown again.
        final PipelineTask<Void, LockdownException> rollbackTask = new PipelineTask<Void, LockdownException>() {
            @Override
            protected void executeInternal() {
                stopSpeedTracking();
                rollbackLockdownPolicy();
            }
        };
        taskExecutor.execute(new AdminTask(rollbackTask, getAdminContext()));
    }

    @Override
    public boolean isLockdownEnabled() {
        return settings.isLockdownEnabled();
    }

    /**
     * Throws if there is no current profile. A restriction failure is only logged, and the
     * launcher is still started. The state update is queued, so lockdownActive may still be false
     * when this returns.
     */
    @Override
    public void enforceLockdown() throws LockdownException {
        logger.debug("[LockdownProcessor][startLockdown]");

        final LockdownTemplate profile = profileManager.getCurrentProfile();
        if (profile == null) {
            throw new LockdownException("No current lockdown profile");
        }

        messageBus.sendMessage(Message2.create("net.sotimobicontrol.ui.AGENT_ACTIVE"));
        try {
            restrictionsService.startRestrictions(profile);
        } catch (LockdownException e) {
            logger.errorWithCause("[LockdownProcessor][startLockdown] exception", e);
        }
        launcherService.launchLockdown();
        updateLockdownState(true);
        logger.debug("[DefaultLockdownProcessor][startLockdown] Finished");
    }

    /**
     * The switch itself runs inside a pipeline task handed to taskExecutor, not on the caller's
     * path.
     */
    @Override
    public void switchProfile(final LockdownTemplate template, final String scriptName) throws LockdownException {
        logger.debugf("[LockdownProcessor][switchProfile] Switching profile to %s", template.getTemplateVersion());
        taskExecutor.execute(new PipelineTask<Void, LockdownException>() {
            @Override
            protected void executeInternal() throws LockdownException {
                doSwitchProfile(template, scriptName);
            }
        });
    }

    /**
     * The rollback runs inside runWithReport under the Lockdown payload type.
     */
    @Override
    public void releaseLockdown() throws FeatureException {
        featureReportService.runWithReport(PayloadType.Lockdown, new ReportedTask() {
            @Override
            public void run() throws FeatureException {
                rollback();
            }
        });
    }

    /**
     * Based on whether kiosk settings exist, not on lockdownActive or the enabled setting.
     */
    @Override
    public boolean isLockdownRunning() {
        return settings.hasKioskSettings();
    }

    @Override
    protected PayloadType getPayloadType() {
        return PayloadType.Lockdown;
    }

    @Override
    protected void doApply() throws FeatureException {
        // The checks run in order: license first, then the enabled setting. Profiles are loaded
        // before getGeneralProfile is read. Any LockdownException is rethrown as a
        // FeatureException tagged "lockdown".
        try {
            if (!licenseState.isLicenseActivated()) {
                logger.debug("[LockdownProcessor][doApply] failed - Mdm license required");
                throw new FeatureException("lockdown", "MDM license required");
            }
            if (!isLockdownEnabled()) {
                logger.debug("[LockdownProcessor][doApply] Lockdown is not configured or disabled");
                throw new FeatureException("lockdown", "Lockdown is not configured");
            }
            profileManager.loadLockdownProfiles();
            switchProfile(profileManager.getGeneralProfile(), "");
            updateSpeedTracking();
        } catch (LockdownException e) {
            throw new FeatureException("lockdown", e);
        }
    }

    /**
     * Unlike stopLockdown, this path also clears the enabled setting through disableLockdown.
     */
    @Override
    protected void doRollback() throws FeatureException {
        stopSpeedTracking();
        disableLockdown();
    }

    /**
     * A NumberFormatException during enforcement turns lockdown off by rolling back and clearing
     * the enabled setting. Other exceptions propagate to the caller.
     */
    protected void applyLockdown() throws LockdownException {
        try {
            if (isLockdownEnabled()) {
                enforceLockdown();
            }
        } catch (NumberFormatException e) {
            logger.errorf(String.format("[%s][applyLockdown] - Error applying lockdown, err=%s", getClass(), e));
            disableLockdown();
            settings.setLockdownEnabled(false);
        }
    }

    /**
     * The rollback runs first, and clearing the settings is queued afterwards, so the rollback
     * still reads the stored settings.
     */
    @Override
    protected void doWipe() throws FeatureException {
        doRollback();
        taskExecutor.execute(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() {
                settings.clearSettings();
            }
        });
    }

    /**
     * The name is resolved against the scripts directory. A null name is logged and skipped, and
     * the caller already filters out empty names.
     */
    private void executeScript(final String scriptName) {
        logger.debugf("[SpeedLbsProviderClient][executeScript] - begin - %s", scriptName);
        if (scriptName == null) {
            logger.info("[SpeedLbsProviderClient][executeScript] - script name is null.");
        } else {
            logger.info("[SpeedLbsProviderClient][executeScript] - executing script.");
            scriptExecutor.execute(new File(environment.getScriptsPath(), scriptName));
        }
        logger.debug("[SpeedLbsProviderClient][executeScript] - end");
    }

    /**
     * The profile is applied first, so getCurrentProfile returns it in the steps below. If
     * lockdownActive is true, restrictions, menu and auto-launch are refreshed and any script
     * runs. If it is false, applyLockdown enforces only when enabled, and the script name is
     * ignored.
     */
    final void doSwitchProfile(final LockdownTemplate profile, final String scriptName) throws LockdownException {
        logger.debugf("[LockdownProcessor][doSwitchProfile] Switching profile to %s", profile.getTemplateVersion());
        profileManager.applyProfile(profile);

        if (lockdownActive) {
            restrictionsService.refreshRestrictions(profile);
            refreshMenuAndAutoLaunch();
            if (!TextUtils.isEmpty(scriptName)) {
                executeScript(scriptName);
            }
        } else {
            applyLockdown();
        }
    }

    /**
     * Sends a menu refresh with "auto" set to true, then the "activate_auto_lunch" action, which
     * AutoLaunchListener uses to arm or trigger its launch.
     */
    private void refreshMenuAndAutoLaunch() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("auto", true);
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.lockdown.menu.refresh", "", bundle));
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.lockdown.autolaunch", "activate_auto_lunch"));
    }

    /**
     * stopSpeedTracking runs whenever speed is disabled, even if tracking was never started.
     */
    private void updateSpeedTracking() {
        if (settings.isSpeedEnabled()) {
            logger.debug("[LockdownProcessor][doApply] Starting speed tracking");
            startSpeedTracking();
        } else {
            logger.debug("[LockdownProcessor][doApply] Stopping speed tracking");
            stopSpeedTracking();
        }
    }

    private void disableLockdown() {
        logger.debug("[DefaultLockdownProcessor][stopLockdown] Started");
        rollbackLockdownPolicy();
        settings.setLockdownEnabled(false);
        logger.debug("[DefaultLockdownProcessor][stopLockdown] Finished");
    }

    /**
     * Rolls back if either the in-memory flag or the stored setting says lockdown is on. Example:
     * after a restart lockdownActive is false, but an enabled setting still triggers the rollback.
     */
    final void rollbackLockdownPolicy() {
        logger.debug(("[DefaultLockdownProcessor][rollbackLockdownPolicy]"));
        if (lockdownActive || isLockdownEnabled()) {
            restrictionsService.stopRestrictions(profileManager.getCurrentProfile());
            launcherService.stopLockdown();
            updateLockdownState(false);
        }
    }

    /**
     * Both the flag change and the start or finish broadcast happen when the queued task runs, not
     * during this call.
     */
    private void updateLockdownState(final boolean inLockdownMode) {
        logger.debugf("[DefaultLockdownProcessor][updateLockdownState] inLockdownMode: %s", inLockdownMode);
        final PipelineTask<Void, LockdownException> task = new PipelineTask<Void, LockdownException>() {
            @Override
            protected void executeInternal() {
                setInLockdownMode(inLockdownMode);
            }
        };
        taskExecutor.execute(task);
    }

    /**
     * A start or finish message is broadcast on every call, even when the value did not change.
     */
    final void setInLockdownMode(final boolean lockdownActive) {
        this.lockdownActive = lockdownActive;

        if (lockdownActive) {
            sendLockdownStart();
        } else {
            sendLockdownFinish();
        }
    }

    private void sendLockdownStart() {
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.lockdown", "start"));
    }

    private void sendLockdownFinish() {
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.lockdown", "finish"));
    }

    /**
     * Each start creates a new client and gives it this processor as its LockdownSwitcher, so
     * speed events can call switchProfile.
     */
    private void startSpeedTracking() {
        final SpeedLbsProviderClient client = speedProviderFactory.createProvider();
        client.setLockdownSwitcher(this);
        speedLbsProvider.start(client);
    }

    final void stopSpeedTracking() {
        speedLbsProvider.stop();
    }
}
