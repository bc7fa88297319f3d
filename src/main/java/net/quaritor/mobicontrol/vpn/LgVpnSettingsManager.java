/*
 * Sends LG MDM configuration broadcasts, each started by newCommand, and learns their outcomes
 * asynchronously through resultReceiver, which the constructor registers. The three protocol hooks
 * all go through add and return true as soon as the broadcast is sent. A failure shows up later as
 * a toast and an error log. Deletion also removes the profile from ProfileStorage.
 */
package net.quaritor.mobicontrol.vpn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BroadcastReceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.appcontrol.PreferenceAccessException;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.toast.ToastNotifier;

import org.jetbrains.annotations.NotNull;

/**
 * Configures VPN profiles through LG MDM: each change is a configuration broadcast to the LG MDM
 * service, whose outcome comes back as a VPN_CONFIGURATION_RESULT broadcast.
 */
public class LgVpnSettingsManager extends AbstractVpnSettingsManager {
    static final String CONFIGURATION_ACTION = "com.lge.mdm.intent.action.VPN_CONFIGURATION";

    private final Context context;
    private final ComponentName adminComponent;
    private final ToastNotifier toastNotifier;
    final LogDispatcher log;

    /**
     * Receiver for VPN configuration results.
     */
    private final BroadcastReceiverWrapper resultReceiver = new BroadcastReceiverWrapper() {
        // Results are not matched to requests: each one is reported on its own, identified only by
        // its command name.
        @Override
        public void onProcess(Context context, Intent intent) {
            // Intents with any other action are ignored.
            if (intent.getAction().equals("com.lge.mdm.intent.action.VPN_CONFIGURATION_RESULT")) {
                String command = intent.getStringExtra("configCommand");
                String result = intent.getStringExtra("configResult");
                // Only the literal "fail" counts as failure. Any other result value is logged as
                // success.
                if (result.equals("fail")) {
                    // Read only on failure; getStringExtra gives null when the extra is missing,
                    // and the messages then print "null".
                    String reason = intent.getStringExtra("failReason");
                    // The user-facing error is shown before logging. Both carry the command and reason
                    // taken from the intent extras.
                    LgVpnSettingsManager.this.showError(context.getString(StringResourceIds.error_vpn_config, new Object[] {
                        command,
                        reason
                    }));
                    // Log lines are tagged LG_MDM_VPN and put the command in braces, e.g.
                    // "[LG_MDM_VPN] Command {add} failed, reason=x".
                    LgVpnSettingsManager.this.log.errorf(String.format("[%s] Command {%s} failed, reason=%s", new Object[] {
                        "LG_MDM_VPN",
                        command,
                        reason
                    }), new Object[0]);
                } else {
                    LgVpnSettingsManager.this.log.info(String.format("[%s] Command {%s} success", new Object[] {
                        "LG_MDM_VPN",
                        command
                    }));
                }
            }
        }
    };

    @Inject
    public LgVpnSettingsManager(@NotNull final Context context,
                                @Admin @NotNull final ComponentName adminComponent,
                                @NotNull final ToastNotifier toastNotifier,
                                @NotNull final LogDispatcher log) {
        // The base class gets its own ProfileStorage; deleteProfile creates a separate one for the
        // same context.
        super(log, new ProfileStorage(context));
        this.context = context;
        this.adminComponent = adminComponent;
        this.toastNotifier = toastNotifier;
        this.log = log;
        // Each instance registers its own receiver, so every extra instance would toast and log
        // each result again; the module binds this class as a singleton.
        context.registerReceiver(resultReceiver, new IntentFilter("com.lge.mdm.intent.action.VPN_CONFIGURATION_RESULT"));
    }

    @Override
    public void deleteProfile(final String profileId) {
        // The delete broadcast does not wait for a reply; the stored profile is removed whatever
        // LG MDM later reports.
        context.sendBroadcast(newCommand("delete").putExtra("name", profileId));
        try {
            new ProfileStorage(context).remove(profileId);
        } catch (PreferenceAccessException e) {
            // A storage failure is logged, not rethrown, so deleteProfile returns normally either
            // way.
            log.errorWithCause("[LgVpnSettingsManager][deleteProfile] Error removing vpn profile from storage", e);
        }
    }

    /**
     * LG MDM cannot change a profile: one the agent configured before is deleted and added again.
     */
    @Override
    protected boolean needsRecreate(final VpnProfile profile) {
        // The match is by exact profile name against getManagedProfiles, so a renamed profile is
        // treated as new.
        return getManagedProfiles().contains(profile.getName());
    }

    @Override
    protected boolean isPlainType(final VpnProfile profile) {
        // The three hooks differ only in the LG type string they pass to add.
        return add(profile, "PPTP");
    }

    @Override
    protected boolean isPskType(final VpnProfile profile) {
        return add(profile, "L2TP_IPSEC_PSK");
    }

    @Override
    protected boolean isCertificateType(final VpnProfile profile) {
        return add(profile, "L2TP_IPSEC_CRT");
    }

    void showError(final String message) {
        toastNotifier.showLong(message);
    }

    private boolean add(final VpnProfile profile, final String type) {
        final Intent command = newCommand("add")
                .putExtra("name", profile.getName())
                .putExtra("type", type)
                .putExtra("server", profile.getServerSettings().getServerName())
                .putExtra("username", profile.getUserName())
                .putExtra("password", profile.getServerSettings().getPassword());
        // Only IPsec types carry a PSK, so PPTP commands have no psk extra at all.
        if (profile.getVpnType() instanceof IpsecVpnType) {
            command.putExtra("psk", ((IpsecVpnType) profile.getVpnType()).getIpsecPsk());
        }
        final VpnCertificateSettings certificates = profile.getCertificateSettings();
        // Certificate aliases are attached for every type, PPTP included; a null alias gives a
        // null extra.
        command.putExtra("caCert", certificates.getCaCertificateAlias()).putExtra("userCert", certificates.getUserCertificateAlias());
        context.sendBroadcast(command);
        // True means only that the broadcast was sent; the real outcome reaches resultReceiver
        // later.
        return true;
    }

    private Intent newCommand(final String command) {
        // Every outgoing command carries these two extras, configCommand and the admin component.
        return new Intent(CONFIGURATION_ACTION).putExtra("configCommand", command).putExtra("admin", adminComponent);
    }
}
