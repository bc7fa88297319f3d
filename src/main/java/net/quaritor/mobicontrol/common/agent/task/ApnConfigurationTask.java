/*
 * Replaces the APN this task previously created with one built from the task arguments. Stored APN
 * ids are first removed from the device and the id store is cleared; then the arguments are parsed
 * in a fixed order, validated and added through the APN manager. A positive id from the manager is
 * recorded and ends the session with success; any exception or non-positive id reports a temporary
 * error.
 */
package net.quaritor.mobicontrol.common.agent.task;

import android.text.TextUtils;

import java.util.List;
import java.util.Queue;

import net.quaritor.mobicontrol.apn.ApnException;
import net.quaritor.mobicontrol.apn.ApnManager;
import net.quaritor.mobicontrol.apn.ApnSettings2;
import net.quaritor.mobicontrol.apn.ApnValidator;
import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.common.apn.storage.ApnIdMappingStore;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

import static net.quaritor.mobicontrol.common.StringResourceIds.apn_kickoff_error;
import static net.quaritor.mobicontrol.common.StringResourceIds.str_APN_settings_done_successfully;
import static net.quaritor.mobicontrol.common.StringResourceIds.str_failed_to_apply_APN_config;

/**
 * <p>
 * Applies the APN configuration given in the task arguments, replacing
 * the APNs previously installed by this task.
 */
public class ApnConfigurationTask extends BaseTask {
    private final ApnManager apnManager;
    private final ApnIdMappingStore apnIdStore;
    private final LogDispatcher logger;

    public ApnConfigurationTask(@NotNull final ApnManager apnManager,
                       @NotNull final ApnIdMappingStore apnIdStore,
                       @NotNull final EventJournal eventJournal,
                       @NotNull final LogDispatcher logger) {
        super(eventJournal);
        this.apnManager = apnManager;
        this.apnIdStore = apnIdStore;
        this.logger = logger;
    }

    @Override
    public void processWith(@NotNull final Queue<String> args, @NotNull final Attributes attributes,
                            @NotNull final JobController session, @NotNull final TaskExecutor executor) {
        // 0 means success, anything else failure
        int result = 1;
        // Old APNs are removed before the new settings are even parsed, so they are gone even when
        // the new configuration fails.
        deleteStoredApns();

        // Consumes the argument queue; later polls on args would see only what is left after the
        // auth type.
        ApnSettings2 settings = createApnSettings(args);
        try {
            ApnValidator.validate(settings);
            logger.debugf("[ApnProcessor][doApply] Creating '%s' APN settings", settings.getApnName());
            final long mdmId = apnManager.addApn(settings);
            // Only a positive id counts as success; 0 or a negative id fails the task without the
            // warning logged in the catch.
            if (mdmId > 0) {
                apnIdStore.addId(mdmId);
                result = 0;
            }
        } catch (final Exception e) {
            logWarning(str_failed_to_apply_APN_config);
            logger.errorWithCause("[ApnConfigurationTask][executeTask] Failed to apply APN config: " + settings, e);
        }
        if (result != 0) {
            session.reportError(FailureType.TEMPORARY, apn_kickoff_error);
        } else {
            logInfo(str_APN_settings_done_successfully);
            session.end();
        }
    }

    private void deleteStoredApns(){
        // Only ids already filtered to positive values by the store come back here.
        final List<Long> installedApns = apnIdStore.getIds();
        for (final long apnId : installedApns) {
            final boolean configured = apnManager.hasApn(apnId);
            if (configured) {
                deleteApn(apnId);
            }
        }
        // The store is cleared even when a removal failed, so such ids are no longer tracked.
        apnIdStore.clear();
    }

    /**
     * Removal errors are logged and swallowed so the loop continues with the remaining ids.
     */
    private void deleteApn(final long id){
        try {
            apnManager.removeApn(id);
        } catch (final ApnException e) {
            logger.errorf("[ApnConfigurationTask][deleteApn] Failed to delete APN : " + id);
        }
    }

    /**
     * Positional parsing: display name, APN name, MCC, MNC, type, default flag, user, password,
     * server, proxy, MMS proxy, MMSC address, auth type; an exhausted queue yields null for each
     * remaining poll.
     */
    private ApnSettings2 createApnSettings(@NotNull Queue<String> args) {
        ApnSettings2 apnSettings = new ApnSettings2();
        apnSettings.setDisplayName(args.poll());
        apnSettings.setApnName(args.poll());

        apnSettings.setMcc(args.poll());
        apnSettings.setMnc(args.poll());

        String apnType = args.poll();
        try {
            // A numeric code is mapped through ApnType, e.g. "2" becomes "default, mms";
            // non-numeric or absent input is kept as given.
            apnSettings.setApnType(ApnType.from(Integer.parseInt(apnType)).getApnType());
        } catch (Exception e) {
            apnSettings.setApnType(apnType);
        }

        final String enableFlag = args.poll();
        // The default flag is set only when the argument reads as 1; 0 is the fallback.
        apnSettings.setDefaultFlag(QueueUtils.parseIntOrDefault(enableFlag, 0) == 1);

        apnSettings.setUser(args.poll());
        apnSettings.setPassword(args.poll());
        apnSettings.setServer(args.poll());
        String proxy = args.poll();
        if (!TextUtils.isEmpty(proxy)) {
            HostAndPort hostAndPort = new HostAndPort(proxy);
            apnSettings.setProxy(hostAndPort.getHost());
            apnSettings.setPort(hostAndPort.getPort());
        }
        apnSettings.setMmsProxy(args.poll());
        final String mmscPortAddress = args.poll();
        if (!TextUtils.isEmpty(mmscPortAddress)) {
            HostAndPort hostAndPort = new HostAndPort(mmscPortAddress);
            apnSettings.setMmscServer(hostAndPort.getHost());
            apnSettings.setMmsPort(Integer.valueOf(hostAndPort.getPort()));
        }
        // The auth type falls back to 0 when the argument is absent or not numeric.
        apnSettings.setAuthType(QueueUtils.parseIntOrDefault(args.poll(), 0));

        apnSettings.setGuid("");
        apnSettings.setMdmId(-1L);

        logger.debugf("[ApnConfigCreator][create] Apn settings '%s'", apnSettings);
        return apnSettings;
    }
}
