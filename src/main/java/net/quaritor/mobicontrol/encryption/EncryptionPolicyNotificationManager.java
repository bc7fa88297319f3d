/*
 * Keeps the pending-action list in step with the encryption settings. Each refresh deletes every
 * ENCRYPTION pending action. If either storage has a command other than NONE, it then re-adds one
 * action for each storage that is set to ENCRYPT, supported and not yet encrypted. External
 * actions get a priority one step above internal ones. Each action carries a Message2 bundle
 * naming the direction and the target storage. updatePolicyNotification is synchronized, so two
 * refreshes cannot interleave their delete and add steps.
 */
package net.quaritor.mobicontrol.encryption;

import android.content.Context;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.device.DeviceManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionBase;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.Message2;

import org.jetbrains.annotations.NotNull;

/**
 * Handles pending notification for encryption
 */
public class EncryptionPolicyNotificationManager extends PendingActionBase {
    /**
     * Used only to ask, through isSupported(), whether external storage is present before any
     * external action is considered.
     */
    private final DeviceManager deviceStorage;
    private final EncryptionManager encryptionManager;
    private final EncryptionSettings encryptionPolicy;

    /**
     * Bundle keys written by createEncryptionMessage and read back by whoever handles the
     * resulting Message2.
     */
    public static final String IS_ENCRYPT_KEY = "isEncrypt";
    public static final String IS_INTERNAL_STORAGE_KEY = "isInternalStorage";

    @Inject
    public EncryptionPolicyNotificationManager(@NotNull final Context context, @NotNull final EncryptionSettings encryptionPolicy,
                                               @NotNull final LogDispatcher logger, @NotNull final PendingActionManager pendingActionManager,
                                               @NotNull final DeviceManager deviceStorage, @NotNull final EncryptionManager encryptionManager) {
        super(context, logger, pendingActionManager);
        this.deviceStorage = deviceStorage;
        this.encryptionManager = encryptionManager;
        this.encryptionPolicy = encryptionPolicy;
    }

    /**
     * Update the encryption pending action
     */
    public synchronized void updatePolicyNotification() {
        boolean isAccepted = isPolicyAccepted();
        getLogger().infof(
                "[enc][EncryptionPolicyNotificationManager][updatePolicyNotification] {internal=%s, external=%s} "
                        + "was %s"
                , encryptionPolicy.getInternalCommand(), encryptionPolicy.getExternalCommand(), isAccepted ? "accepted" : "not accepted");

        // Deleting first means repeated refreshes never leave duplicate actions. It also means a
        // command that became NONE loses its old action.
        removeEncryptionNotifications();

        // A command other than NONE or ENCRYPT still makes the policy not accepted. The update
        // methods add actions only for ENCRYPT, so such a command produces no action here.
        if (!isAccepted) {
            updateInternalStorageNotification();
            updateExternalStorageNotification();
        }
        // Runs even when nothing was added, so status is recomputed after the deletion above.
        getPendingActionManager().refreshStatus();
    }

    private void updateExternalStorageNotification() {
        // When external storage is absent, only a log entry is written and no external action is
        // added.
        if (deviceStorage.isSupported()) {
            if (encryptionPolicy.getExternalCommand() == StorageAction.ENCRYPT
                    && isExternalEncryptionPending()) {
                // Both callers pass isEncrypt=true, so the created actions always describe
                // encryption.
                getPendingActionManager().add(createEncryptionPendingAction(getContext(), true, false, getLogger()));
            }
        } else {
            getLogger().info("[enc][EncryptionPolicyNotificationManager][updatePolicyNotification] No external storage present");
        }
    }

    private void updateInternalStorageNotification() {
        if (encryptionPolicy.getInternalCommand() == StorageAction.ENCRYPT &&
                isInternalEncryptionPending()) {
            getPendingActionManager().add(createEncryptionPendingAction(getContext(), true, true, getLogger()));
        }
    }

    public void removeEncryptionNotifications() {
        getPendingActionManager().deleteByType(PendingActionType.ENCRYPTION);
        getLogger().debug("[enc]Removed encryption notifications");
    }

    private boolean isExternalEncryptionPending() {
        boolean externalState = encryptionManager.isExternalStorageEncrypted();
        // Pending means supported and not yet encrypted. An unsupported storage is never pending,
        // whatever its encrypted flag says.
        return encryptionManager.isExternalStorageEncryptionSupported() && !externalState;
    }

    private boolean isInternalEncryptionPending() {
        boolean internalState = encryptionManager.isInternalStorageEncrypted();
        return encryptionManager.isInternalStorageEncryptionSupported() && !internalState;
    }

    private boolean isPolicyAccepted() {
        getLogger().debugf("[enc]Checking if storage encryption policy {internal=%s, external=%s} was accepted...",
                encryptionPolicy.getInternalCommand(), encryptionPolicy
                        .getExternalCommand());

        // Accepted means both commands are NONE. For example, internal=ENCRYPT with external=NONE
        // is not accepted, so the update path runs.
        boolean internalNotPending = encryptionPolicy.getInternalCommand() == StorageAction.NONE;
        boolean externalNotPending = encryptionPolicy.getExternalCommand() == StorageAction.NONE;

        getLogger().debug("[enc]Internal storage encryption is " + (internalNotPending ? "not "
                : "") + "pending.");
        getLogger().debug("[enc]External storage encryption is " + (externalNotPending ? "not "
                : "") + "pending.");

        return internalNotPending && externalNotPending;
    }

    private static PendingAction createEncryptionPendingAction(final Context context, boolean isEncrypt, boolean isInternalStorage,
                                                               final LogDispatcher logger) {
        Message2 m = createEncryptionMessage(isEncrypt, isInternalStorage);
        // The label fills the placeholder in the internal or external description string chosen
        // below.
        String encryptionLabel = (isEncrypt) ? context.getString(StringResourceIds.str_encrypted) : context.getString(StringResourceIds.str_decrypted);
        String msgDesc = (isInternalStorage) ? context.getString(StringResourceIds.str_pending_encryption_policy_internal_descr, encryptionLabel) :
                context.getString(StringResourceIds.str_pending_encryption_policy_external_descr, encryptionLabel);
        String msgTitle = context.getString(StringResourceIds.str_pending_encryption_policy);
        PendingAction pa = new PendingAction(PendingActionType.ENCRYPTION, msgTitle, msgDesc, m);
        applyPendingActionPriority(isInternalStorage, pa);
        logger.debugf("[enc]Created pending encryption, action=%s", pa);

        return pa;
    }

    private static void applyPendingActionPriority(boolean isInternalStorage, final PendingAction pa) {
        int priority = pa.getPriority();

        // deprioritize External storage encryption w.r.t. Internal
        if (!isInternalStorage) {
            // For example, a starting priority of 5 stays 5 for internal storage and becomes 6 for
            // external storage.
            priority = priority + 1;
        }
        pa.modifyPriority(priority);
    }

    private static Message2 createEncryptionMessage(boolean isEncrypt, boolean isInternalStorage) {
        Bundle b = new Bundle();
        b.putBoolean(IS_ENCRYPT_KEY, isEncrypt);
        b.putBoolean(IS_INTERNAL_STORAGE_KEY, isInternalStorage);
        // The message has a fixed destination string, the verb apply and the two flags. A handler
        // reads the flags back by IS_ENCRYPT_KEY and IS_INTERNAL_STORAGE_KEY.
        return new Message2("net.quaritor.mobicontrol.policy.messagebus.pending.ENCRYPTION", "apply", b);
    }
}
