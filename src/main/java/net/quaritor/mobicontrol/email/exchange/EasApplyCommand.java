/*
 * Registers the Exchange ActiveSync apply command, which leaves all behaviour to FeatureCommand
 * built around the shared EmailPolicyManager; this class adds only the key it is bound under.
 */
package net.quaritor.mobicontrol.email.exchange;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ay.command.FeatureCommand;
import net.quaritor.mobicontrol.email.EmailPolicyManager;

import org.jetbrains.annotations.NotNull;

/**
 * Apply command for Exchange ActiveSync email settings.
 */
public class EasApplyCommand extends FeatureCommand {
    public static final String EAS_KEY = "eas";

    @Inject
    public EasApplyCommand(
            @NotNull final EmailPolicyManager emailPolicyManager) {
        super(emailPolicyManager);
    }
}
