/*
 * Builds the pending action queued when a locked keystore must be unlocked later. It has type
 * CREDENTIAL_STORAGE_UNLOCK, a fixed title resource, and details text chosen by isPassword.
 */
package net.quaritor.mobicontrol.device.security;

import android.content.Context;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

@SuppressWarnings("CloneableClassWithoutClone")
final class PendingCredentialUnlockAction extends PendingAction {

    PendingCredentialUnlockAction ( final Context context, final boolean isPassword )
    {
        // isPassword true selects the password details; false selects the unlock details.
        super( PendingActionType.CREDENTIAL_STORAGE_UNLOCK,
            context.getString( StringResourceIds.pending_credential_storage_password_title ),
            context.getString( isPassword
                ? StringResourceIds.pending_credential_storage_password_details
                : StringResourceIds.pending_credential_storage_unlock_details ));
    }

}
