/*
 * Adds a PasscodePresent boolean to a snapshot parameter map. It is true only when a passcode
 * exists on the device and the active admin policy demands one. The existence check comes from
 * PassCodeManager, and the demand check comes from DevicePolicyManager for the admin component.
 * Values are logged at debug level before the flag is stored, and the item is included in partial
 * snapshots.
 */
package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.snapshot.SnapshotItemException;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.jetbrains.annotations.NotNull;

public class PassCodePresentStatus implements SnapshotItem {

    /**
     * Snapshot item that contains information is some password or pattern is specified
     */
    public static final String NAME = "PasscodePresent";

    private final ComponentName admin;
    private final DevicePolicyManager devicePolicyManager;
    private final PassCodeManager passCodeManager;
    private final LogDispatcher logger;

    @Inject
    public PassCodePresentStatus(@Admin final ComponentName admin,
                                 @NotNull final DevicePolicyManager devicePolicyManager,
                                 @NotNull final PassCodeManager passCodeManager,
                                 @NotNull final LogDispatcher logger) {
        this.admin = admin;
        this.devicePolicyManager = devicePolicyManager;
        this.passCodeManager = passCodeManager;
        this.logger = logger;
    }

    @Override
    public void add(final ParameterMap parameterMap) throws SnapshotItemException {
        // Existence alone is not enough; the policy check below must also hold.
        final boolean isPasswordSysFileAvailable = passCodeManager.isPasswordExist();
        // Policy values count only while the admin is active; a passcode is demanded by a minimum
        // length above 0 or a quality of at least something (password or pattern).
        final boolean isPasswordSomethingSpecified = devicePolicyManager.isAdminActive(admin)
                && ((devicePolicyManager.getPasswordMinimumLength(admin) > 0)
                || (devicePolicyManager.getPasswordQuality(admin) >= DevicePolicyManager.PASSWORD_QUALITY_SOMETHING));

        // Quality and minimum length are logged as -1 when the admin is inactive, which is the
        // case where the policy check is false.
        logger.debugf("[%s] **** PasscodePresent info: ****\n" +
                        "{isPasswordSysFileAvailable=%s, isPasswordSomethingSpecified=%s [quality=%d, minLen=%d]}",
                this.getClass().getName(),isPasswordSysFileAvailable, isPasswordSomethingSpecified,
                devicePolicyManager.isAdminActive(admin)?devicePolicyManager.getPasswordQuality(admin):-1,
                devicePolicyManager.isAdminActive(admin)?devicePolicyManager.getPasswordMinimumLength(admin):-1);

        // Both must hold: a passcode on the device with minimum length 0 and quality below
        // SOMETHING reports false.
        final boolean isPasswordPresent = isPasswordSysFileAvailable && isPasswordSomethingSpecified;
        parameterMap.putBoolean(NAME, isPasswordPresent);
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
