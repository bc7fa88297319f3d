/*
 * Handles "promptpasswordchange" by building a pending action through
 * PasswordPolicyNotificationManager and adding it to the PendingActionManager.
 */
package net.quaritor.mobicontrol.ay.command;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.auth.PasswordPolicyNotificationManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;

public class PasswordChangePromptCommand implements Command{

    public static final String PROMPT_PASSWORD_CHANGE_NAME = "promptpasswordchange";

    private final Context context;
    private final PendingActionManager pendingActionManager;

    @Inject
    public PasswordChangePromptCommand(final Context context, final PendingActionManager pendingActionManager) {
        this.context = context;
        this.pendingActionManager = pendingActionManager;
    }

    @Override
    public CommandResult execute(final String[] args) {
        // Arguments are ignored; every run creates a new pending action and hands it to the
        // manager before reporting ok.
        pendingActionManager.add(PasswordPolicyNotificationManager.createPendingAction(context));
        return CommandResult.ok();
    }
}
