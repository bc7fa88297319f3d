/*
 * Checks the password policy of a started agent whose device admin is active. Auth settings are
 * stored, then the policy is applied through commands and checked through DevicePolicyManager's
 * shadow. ShadowFailedAttempts replaces the platform's failed-attempt count with a static field
 * the tests set. Pending actions are how the agent reports non-compliance and expiry, so the tests
 * await or check them after each step. Apply and set commands work asynchronously and are polled
 * with await; checker classes and broadcasts are driven directly.
 */
package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.common.base.Supplier;
import com.google.inject.Injector;
import com.google.inject.Key;

import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.dialog.MessageBoxParams;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.snapshot.SnapshotBinding;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The password policy from the server's settings to the device, its commands, checks and reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PasswordPolicyTest.ShadowFailedAttempts.class)
public class PasswordPolicyTest {
    /**
     * One day in milliseconds, 86,400,000; the L keeps the product long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * The device's count of wrong passwords, which the platform keeps to itself.
     */
    @Implements(DevicePolicyManager.class)
    public static class ShadowFailedAttempts extends ShadowDevicePolicyManager {
        /**
         * Static, so a value set by one test stays until it is set again.
         */
        static int failedAttempts;

        @Implementation
        protected int getCurrentFailedPasswordAttempts() {
            return failedAttempts;
        }
    }

    private Injector agent;
    private DevicePolicyManager dpm;
    private ComponentName admin;
    private PendingActionManager pendingActions;

    @Before
    public void setUp() {
        agent = DeviceTestSupport.agent();
        dpm = (DevicePolicyManager) RuntimeEnvironment.getApplication().getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = DeviceTestSupport.admin(agent);
        shadowOf(dpm).setActiveAdmin(admin);
        // The shadow is marked active before AdminContext is activated, as in the other device
        // tests.
        agent.getInstance(AdminContext.class).activateAdmin();
        pendingActions = agent.getInstance(PendingActionManager.class);
    }

    @Test
    public void applyAuthSetsThePolicyRaisesComplianceAndWipeRestoresDefaults() throws Exception {
        DeviceTestSupport.set(agent, "Auth.PWQ", "0");
        DeviceTestSupport.set(agent, "Auth.PWML", "6");
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "apply auth"));
        assertTrue(await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                // The policy is applied asynchronously, and the shadow's current password is not
                // sufficient, so a PASSWORD_POLICY pending action is expected together with the
                // length.
                return dpm.getPasswordMinimumLength(admin) == 6 && pendingActions.hasPendingActionsOfType(PendingActionType.PASSWORD_POLICY);
            }
        }));
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC, dpm.getPasswordQuality(admin));

        shadowOf(dpm).setActivePasswordSufficient(true);
        // With the password now sufficient, the compliance check must clear the pending action.
        agent.getInstance(PasswordPolicyNotificationManager.class).checkPolicyCompliance();
        assertFalse(pendingActions.hasPendingActionsOfType(PendingActionType.PASSWORD_POLICY));

        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "apply auth wipe"));
        final PasswordPolicyStorage storage = agent.getInstance(PasswordPolicyStorage.class);
        // The wipe clears the stored policy asynchronously; after that, the length and quality
        // must be back at 0 and unspecified.
        assertTrue(await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return !storage.isPolicyAvailable();
            }
        }));
        assertEquals(0, dpm.getPasswordMinimumLength(admin));
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED, dpm.getPasswordQuality(admin));
    }

    @Test
    public void setAuthAppliesAStoredPolicyAndWipesWithoutOne() throws Exception {
        // PWQ 2 with minimum length 4 maps to numeric quality.
        DeviceTestSupport.set(agent, "Auth.PWQ", "2");
        DeviceTestSupport.set(agent, "Auth.PWML", "4");
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "__setauth"));
        assertTrue(await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return dpm.getPasswordQuality(admin) == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
            }
        }));
        // Without an Auth section, the same __setauth command resets the policy instead of
        // applying one.
        agent.getInstance(SettingsStorage.class).deleteSection("Auth");
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "__setauth"));
        assertTrue(await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return dpm.getPasswordQuality(admin) == DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED;
            }
        }));
    }

    @Test
    public void resetPasswordAndUnlockSetThePasswordUnlessStorageIsEncrypted() throws Exception {
        final List<Message2> resets = DeviceTestSupport.record(agent, "net.quaritor.mobicontrol.auth.RESET_PASSWORD");
        // The new password is quoted in the script; the agent reports the reset on the
        // RESET_PASSWORD action with success.
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "resetpassword \"s3cret\""));
        assertTrue(await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return !resets.isEmpty();
            }
        }));
        assertTrue(resets.get(0).isAction("success"));
        assertEquals("s3cret", shadowOf(dpm).getLastSetPassword());

        shadowOf(dpm).setStorageEncryptionStatus(DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE);
        // With storage encryption active, a plain unlock fails and only -f goes ahead, setting the
        // empty password.
        assertEquals(CommandStatus.FAILED, DeviceTestSupport.run(agent, "unlock"));
        assertEquals(CommandStatus.OK, DeviceTestSupport.run(agent, "unlock -f"));
        assertTrue(await(new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return "".equals(shadowOf(dpm).getLastSetPassword());
            }
        }));
    }

    @Test
    public void expiredAndExpiringPasswordsRaiseTheirPendingActionsOnTheirChecks() throws Exception {
        // An expiration one day in the past; the check broadcast is limited to the app's own
        // package and is delivered by idling the main looper.
        shadowOf(dpm).setPasswordExpiration(admin, System.currentTimeMillis() - DAY);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("net.quaritor.mobicontrol.password.CHECK_EXPIRED")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        ShadowLooper.idleMainLooper();
        assertTrue(pendingActions.hasPendingActionsOfType(PendingActionType.PASSWORD_EXPIRED));

        // Two days and one minute ahead counts as expiring; running the expired check after the
        // expiring check must also clear the earlier PASSWORD_EXPIRED action.
        shadowOf(dpm).setPasswordExpiration(admin, System.currentTimeMillis() + 2 * DAY + 60000);
        agent.getInstance(ExpiringPasswordPolicyChecker.class).check();
        agent.getInstance(ExpiredPasswordPolicyChecker.class).check();
        assertTrue(pendingActions.hasPendingActionsOfType(PendingActionType.PASSWORD_EXPIRING));
        assertFalse(pendingActions.hasPendingActionsOfType(PendingActionType.PASSWORD_EXPIRED));
    }

    @Test
    public void passcodeSnapshotAndFailedPasswordNotice() throws Exception {
        // Snapshot items are bound as a map keyed by item name under the SnapshotBinding
        // annotation, so the passcode item is looked up by its NAME.
        final Map<String, SnapshotItem> items = agent.getInstance(Key.get(new com.google.inject.TypeLiteral<Map<String, SnapshotItem>>() { },
                SnapshotBinding.class));
        final ParameterMap snapshot = new ParameterMap();
        items.get(PassCodePresentStatus.NAME).add(snapshot);
        // No password has been set on the shadow, so the item reports FALSE.
        assertEquals(Boolean.FALSE, snapshot.getBoolean(PassCodePresentStatus.NAME));

        final FailedPasswordService failedPasswords = agent.getInstance(FailedPasswordService.class);
        ShadowFailedAttempts.failedAttempts = 3;
        // Three failures followed by a success must start a message box whose text includes the
        // count 3.
        failedPasswords.onPasswordFailure();
        failedPasswords.onPasswordSuccess();
        ShadowLooper.idleMainLooper();
        final Intent notice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(((MessageBoxParams) notice.getParcelableExtra(MessageBoxParams.EXTRA_PARAMS)).getMessage().contains("3"));
        // The notice is a modal message box, so it opens.
        org.robolectric.Robolectric.buildActivity(net.quaritor.mobicontrol.ui.MessageBoxDialogActivity.class, notice).setup();
        // A second success with no failure in between must start no new notice.
        failedPasswords.onPasswordSuccess();
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void storedQualityCountsOnlyWithAConstraintAndPasswordsFollowTheQuality() {
        final SettingsStorage settings = agent.getInstance(SettingsStorage.class);
        final PasswordPolicyStorage storage = agent.getInstance(PasswordPolicyStorage.class);
        DeviceTestSupport.set(agent, "Auth.PWQ", "0");
        // PWQ 0 alone reads back as UNSPECIFIED; adding a failed-password wipe limit of 5 turns
        // the same quality into alphanumeric.
        assertEquals(DefaultPasswordQuality.UNSPECIFIED, storage.read().getPasswordQuality());
        DeviceTestSupport.set(agent, "Auth.MFPWFW", "5");
        final PasswordPolicy policy = storage.read();
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC, policy.getPasswordQuality().getSystemQuality());
        assertEquals(5, policy.getMaximumFailedPasswordsForWipe());
        // The section is deleted after reading, so the policy object read earlier is tested below
        // on its own.
        settings.deleteSection("Auth");

        // With alphanumeric quality and a minimum of 4: "ab12" passes, "abcd" fails for lack of a
        // digit, and "a1" fails for being too short.
        policy.setPasswordMinimumLength(4);
        assertTrue(policy.isPasswordSatisfactory("ab12"));
        assertFalse(policy.isPasswordSatisfactory("abcd"));
        assertFalse(policy.isPasswordSatisfactory("a1"));
    }

    /**
     * Delegates to DeviceTestSupport.await, keeping the test bodies short.
     */
    private static boolean await(final Supplier<Boolean> condition) throws InterruptedException {
        return DeviceTestSupport.await(condition);
    }
}
