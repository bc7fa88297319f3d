/*
 * Applies or removes the authentication policy feature and ignores any arguments. It first
 * switches the admin mode director into user mode. It then applies the feature if a stored
 * password policy is available and wipes it otherwise. On success it records an event journal
 * entry and returns ok; a FeatureException from any of these steps is logged and returns failed,
 * with no journal entry.
 */
package net.quaritor.mobicontrol.auth.command;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminModeDirector;
import net.quaritor.mobicontrol.auth.Auth;
import net.quaritor.mobicontrol.auth.PasswordPolicyStorage;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * The set authentication command.
 */
@Deprecated
public class SetAuthCommand implements Command {

    public static final String NAME = "__setauth";

    private final FeatureProcessor processor;
    private final Context context;
    private final EventJournal journal;
    private AdminModeDirector adminModeDirector;
    private final PasswordPolicyStorage passwordPolicyStorage;

    @Inject
    SetAuthCommand(@Auth final FeatureProcessor processor,
            final EventJournal journal,
            final Context context,
            final AdminModeDirector adminModeDirector,
            final PasswordPolicyStorage passwordPolicyStorage) {

        this.processor = processor;
        this.context = context;
        this.journal = journal;
        this.adminModeDirector = adminModeDirector;
        this.passwordPolicyStorage = passwordPolicyStorage;
    }

    @Override
    public CommandResult execute(final String[] args) {
        try {
            // Runs before the policy branch every time, so both apply and wipe happen only after
            // user mode has been entered.
            adminModeDirector.enterUserMode();
            // Whether a stored policy exists picks the branch: with one the feature is applied
            // with reporting, without one it is wiped with reporting.
            if (passwordPolicyStorage.isPolicyAvailable()) {
                processor.applyWithReporting();
            } else {
                processor.wipeWithReporting();
            }

            // Reached only after apply or wipe returned without throwing, so the journal never
            // records a failed attempt.
            journal.logInfo(context.getString(StringResourceIds.str_eventlog_action_auth));

            return CommandResult.ok();
        } catch (FeatureException e) {
            Log.e("soti", String.format("[%s] [execute] - failed applying auth policy, err=%s", this.getClass(), e), e);
            return CommandResult.failed();
        }
    }
}
