/*
 * Reports, as a boolean under PasscodeIsCompliantWithProfiles, whether the active passcode meets
 * the password policy. It is used for full snapshots only.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.auth.PasswordPolicyException;
import net.quaritor.mobicontrol.auth.PasswordPolicyProcessor;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.jetbrains.annotations.NotNull;

public class PasscodeComplianceItem implements SnapshotItem {

    public static final String KEY = "PasscodeIsCompliantWithProfiles";

    private final PasswordPolicyProcessor passwordPolicy;

    @Inject
    public PasscodeComplianceItem(@NotNull PasswordPolicyProcessor passwordPolicy) {
        this.passwordPolicy = passwordPolicy;
    }

    @Override
    public void add(ParameterMap snapshot) throws SnapshotItemException {
        // A PasswordPolicyException from the policy check is wrapped in SnapshotItemException.
        // Callers of add therefore see one exception type, and nothing is written under this key
        // when the check fails.
        try {
            final boolean result = passwordPolicy.isActivePasswordSufficient();
            snapshot.putBoolean(KEY, result);
        } catch (PasswordPolicyException e) {
            throw new SnapshotItemException(e);
        }

    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
