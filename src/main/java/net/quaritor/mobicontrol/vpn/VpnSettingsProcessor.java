/*
 * Applies stored VPN profiles to the device and removes them on wipe. An apply goes ahead only
 * when storage reports pending settings and the key store is usable. Otherwise it requests an
 * unlock, and a later password-set, user-present or credential-password message retries it. Each
 * profile goes to the VpnSettingsManager mapped to its VpnProfileKey, and success or failure is
 * broadcast on the message bus. Names that some manager lists but storage lacks are then deleted,
 * and the pending flag is cleared only when every profile was set.
 */
package net.quaritor.mobicontrol.vpn;

import android.content.Context;
import android.os.Bundle;

import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.device.security.KeyStoreLockManager;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.reinforcement.ReportingFeatureProcessor;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

@AutoRegister
public class VpnSettingsProcessor extends ReportingFeatureProcessor {
    /**
     * Read-only view of the injected map from profile key to the manager handling that kind of
     * profile.
     */
    private final Map<VpnProfileKey, VpnSettingsManager> profileManagers;
    private final MessageBus messenger;
    /**
     * Gates applying: profiles are set only while this reports the key store usable.
     */
    private final KeyStoreLockManager credentialStorage;
    private final VpnSettingsStorage settingsStorage;
    private final Context context;
    private final LogDispatcher log;

    @Inject
    public VpnSettingsProcessor(
            @NotNull final Map<VpnProfileKey, VpnSettingsManager> profileManagers,
            @NotNull final MessageBus messages,
            @NotNull final VpnSettingsStorage settingsSource,
            @NotNull final AdminContext adminContext,
            @NotNull final Context context,
            @NotNull final TaskExecutor createExecutor,
            @NotNull final KeyStoreLockManager credentialStorage,
            @NotNull final FeatureReportService reportService,
            @NotNull final LogDispatcher log) {

        super(adminContext, createExecutor, reportService);
        this.profileManagers = Collections.unmodifiableMap(profileManagers);
        this.credentialStorage = credentialStorage;
        this.settingsStorage = settingsSource;
        this.messenger = messages;
        this.context = context;
        this.log = log;
    }

    @Override
    @Subscribe(@ActionFilter(action = "net.quaritor.mobicontrol.agentWipe"))
    public void wipe() throws FeatureException {
        super.wipe();
    }

    @Subscribe(
            {
                    @ActionFilter(action = "net.quaritor.mobicontrol.DEVICE_ADMINISTRATOR_PASSWORD_SET"),
                    @ActionFilter(action = "net.quaritor.mobicontrol.BroadcastReceiver.USER_PRESENT"),
                    @ActionFilter(action = "net.quaritor.mobicontrol.cert.CREDENTIAL_PASSWORD_SET")
            })
    public void onMessageReceived(final Message2 message) {
        log.debugf("[%s][receive] Got message: %s", getClass().getSimpleName(), message);
        // Both conditions are checked here so that messages arriving with nothing pending, or with
        // the store still locked, do nothing; apply failures are logged, not rethrown.
        if (credentialStorage.isUsable() && settingsStorage.hasPendingSettings()) {
            try {
                apply();
            } catch (FeatureException e) {
                log.errorf("[%s][receive] Failed applying pended VPN settings, err=%s", getClass().getSimpleName(), e);
            }
        }
    }

    @Override
    protected PayloadType getPayloadType() {
        return PayloadType.VPN;
    }

    @Override
    protected synchronized void doApply() throws FeatureException {
        if (settingsStorage.hasPendingSettings()) {
            if (credentialStorage.isUsable()) {
                applyProfiles(settingsStorage.readProfiles());
            } else {
                // The settings stay pending, so a later unlock-related message retries the apply.
                credentialStorage.unlock(false);
                log.warning("[%s][apply] Cannot apply as credential storage is not usable!");
            }
        }
    }

    @Override
    protected synchronized void doWipe() throws FeatureException {
        // Profiles are removed before the section is cleared, because clearing deletes the count
        // that readProfiles depends on.
        removeProfiles(settingsStorage.readProfiles());
        settingsStorage.clearSection();
        credentialStorage.clearPendingUnlock();
    }

    @Override
    protected void doRollback() throws FeatureException {
        //nothing to do
    }

    /**
     * Returns the names in iteration order as an unmodifiable list; findOrphanedProfiles subtracts
     * them from the managed set.
     */
    static Collection<String> getProfileNames(final Collection<VpnProfile> profiles) {
        return FluentIterable.from(profiles).transform(new Function2<String, VpnProfile>() {
            @Override
            public String f(final VpnProfile profile) {
                return profile.getName();
            }
        }).toUnmodifiableList();
    }

    /**
     * Orphans are deleted even when some profiles failed. On failure the pending flag stays set
     * and the exception reports the error. When no stored profile could be read, the profiles
     * are left as they are.
     */
    private void applyProfiles(@NotNull final Collection<VpnProfile> profiles) throws FeatureException {
        // Pending settings require a count above zero, so an empty list here means every stored
        // profile failed to read; throwing before deleteOrphanedProfiles keeps an empty list from
        // marking every managed profile as an orphan.
        if (profiles.isEmpty()) {
            settingsStorage.updatePendingSettings(true);
            throw new FeatureException("vpn", context.getString(StringResourceIds.error_vpn_set_profile));
        }
        boolean result = configureProfiles(profiles);
        // Runs after configuring, so the managers' lists include the new names, which are then
        // excluded as stored names.
        deleteOrphanedProfiles(profiles);
        if (result) {
            settingsStorage.updatePendingSettings(false);
        } else {
            settingsStorage.updatePendingSettings(true);
            throw new FeatureException("vpn", context.getString(StringResourceIds.error_vpn_set_profile));
        }
    }

    /**
     * With an empty list every managed profile counts as an orphan, so a wipe with nothing
     * readable removes them all.
     */
    private void removeProfiles(final Collection<VpnProfile> profiles) {
        deleteOrphanedProfiles(profiles);
        for (final VpnProfile profile : profiles) {
            final VpnProfileKey key = VpnProfileKey.of(profile);
            final VpnSettingsManager settingsManager = profileManagers.get(key);
            settingsManager.deleteProfile(profile.getName());
        }
    }

    /**
     * True only if every profile was set. Example: of three profiles, one returns false and one
     * throws, so configured is 1 and the result is false. An empty list fails the precondition;
     * applyProfiles never passes one.
     */
    private boolean configureProfiles(@NotNull final Collection<VpnProfile> profiles) {
        boolean result = true;
        final int profilesCount = profiles.size();
        Preconditions.checkArgument(profilesCount > 0, "Expected non-zero length VPN profile list!");
        int configured = 0;
        for (VpnProfile profile : profiles) {
            try {
                final VpnProfileKey key = VpnProfileKey.of(profile);
                // Chooses the manager by the profile's key; each profile is handled by exactly the
                // manager mapped to that key.
                final VpnSettingsManager settingsManager = profileManagers.get(key);
                final boolean success = settingsManager.setProfile(profile);
                if (success) {
                    ++configured;
                    reportAccountCreated(profile);
                } else {
                    log.errorf("[VpnSettingsProcessor][createOrUpdateProfiles] - Failed configuring profile {manager=%s} ", settingsManager.getClass().getSimpleName());
                    reportSetProfileError(profile);
                }
            } catch (FeatureException e) {
                log.errorWithCausef(e,
                        "[VpnSettingsProcessor][createOrUpdateProfiles] Failed to configure VPN profile: %s", profile.getName());
            }
        }
        if (configured != profilesCount) {
            result = false;
        }
        return result;
    }

    /**
     * Each orphan is deleted from every manager that lists it; getManagedProfiles is called again
     * for each orphan and manager pair.
     */
    private void deleteOrphanedProfiles(final Collection<VpnProfile> profiles) {
        log.debug("[VpnSettingsProcessor][deleteOrphanedProfiles] - begin");
        final Collection<String> orphanedProfiles = findOrphanedProfiles(profiles);
        log.debugf("[VpnSettingsProcessor][deleteOrphanedProfiles] - orphanedProfiles: %s", orphanedProfiles);
        for (final String profileId : orphanedProfiles) {
            for (VpnSettingsManager settingsManager : profileManagers.values()) {
                if (settingsManager.getManagedProfiles().contains(profileId)) {
                    settingsManager.deleteProfile(profileId);
                }
            }
        }
        log.debug("[VpnSettingsProcessor][deleteOrphanedProfiles] - end");
    }

    private Collection<String> findOrphanedProfiles(final Collection<VpnProfile> profiles) {
        // Union of all managers' names, minus the stored names. Example: managers list {A, B} and
        // {C}, and storage holds A and C, so the orphans are {B}.
        final Set<String> orphanedProfiles = getAllManagedProfiles();
        orphanedProfiles.removeAll(getProfileNames(profiles));
        return orphanedProfiles;
    }

    private Set<String> getAllManagedProfiles() {
        final Set<String> managedProfiles = new HashSet<>();
        for (final VpnSettingsManager manager : profileManagers.values()) {
            managedProfiles.addAll(manager.getManagedProfiles());
        }
        return managedProfiles;
    }

    private void reportSetProfileError(final VpnProfile profile) {
        // Sends a DEVICE_ERROR security event with localized text naming the operation and
        // profile.
        final String text = context.getString(StringResourceIds.error_vpn_config, "setProfile", profile.getName());
        messenger.sendMessage(DsMessage.create(text, SecurityEventType.DEVICE_ERROR));
    }

    private void reportAccountCreated(final VpnProfile profile) {
        final Bundle extras = new Bundle();
        extras.putString("account_name", profile.getName());
        // Broadcasts the vpn-account-created action with the profile name as the "account_name"
        // extra.
        messenger.sendMessage(Message2.create("net.quaritor.mobicontrol.vpn-account-created", null, extras));
    }
}
