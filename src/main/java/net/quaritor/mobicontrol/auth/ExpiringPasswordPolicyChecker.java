/*
 * Decides whether the device password policy is met by checking that the password is not about to
 * expire. It supplies the expiring-password specifics to BasePasswordPolicyChecker: status code 1,
 * the PASSWORD_EXPIRING pending action type, an intent action string and an error message
 * resource. The warning window comes from ExpiringPasswordPolicyScheduler, which getScheduler
 * initializes with this checker. That window is read from the scheduler's parsed schedule, so
 * getScheduler should run before isPolicyAccepted; until init runs, the scheduler's threshold is
 * 0.
 */
package net.quaritor.mobicontrol.auth;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.BaseAdminRunnableWithResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.modalactivity.ModalActivityManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policy.PolicyScheduler;

import org.jetbrains.annotations.NotNull;

public class ExpiringPasswordPolicyChecker extends BasePasswordPolicyChecker {
    private final AdminContext adminContext;
    final PasswordExpirationManager passwordExpirationManager;
    final PendingActionManager pendingActionManager;
    final ExpiringPasswordPolicyScheduler scheduler;

    @Inject
    public ExpiringPasswordPolicyChecker(@NotNull AdminContext adminContext,
                                         @NotNull PasswordExpirationManager passwordExpirationManager,
                                         @NotNull LogDispatcher logger,
                                         @NotNull ModalActivityManager modalActivityManager,
                                         @NotNull PendingActionManager pendingActionManager,
                                         @NotNull ExpiringPasswordPolicyScheduler mmScheduler) {
        super(logger, modalActivityManager, pendingActionManager);

        this.adminContext = adminContext;
        this.passwordExpirationManager = passwordExpirationManager;
        this.pendingActionManager = pendingActionManager;
        this.scheduler = mmScheduler;
    }

    @Override
    public PolicyScheduler getScheduler() {
        // Each call re-reads the stored schedule through init, so a changed schedule takes effect
        // the next time the scheduler is fetched.
        this.scheduler.init(this);
        return this.scheduler;
    }

    @Override
    protected int getPasswordStatus() {
        // status code for a password about to expire
        return 1;
    }

    @Override
    protected PendingActionType getPendingActionType() {
        return PendingActionType.PASSWORD_EXPIRING;
    }

    @Override
    public boolean isPolicyAccepted() {
        return adminContext.execute(new BaseAdminRunnableWithResult<Boolean, RuntimeException>(true, "ExpiringPasswordPolicyChecker.isPolicyAccepted") {
            @Override
            public Boolean run() {
                // With the default schedule "7,3,1,..." the day count passed here is 7, the first
                // threshold of the parsed schedule.
                final boolean passwordExpiring = passwordExpirationManager.isPasswordExpiring(scheduler.getNumberOfDaysToStartWarningBeforeExpiration());
                getLogger().debugf("[ExpiringPasswordPolicyChecker][isPolicyAccepted] isPasswordExpiring?: %s", passwordExpiring);

                // Once the password is outside the warning window, a leftover expiring reminder is
                // removed.
                if (!passwordExpiring) {
                    pendingActionManager.deleteByType(PendingActionType.PASSWORD_EXPIRING);
                }

                return !passwordExpiring;
            }
        });
    }

    @Override
    public String getAction() {
        return "net.quaritor.mobicontrol.password.CHECK_EXPIRING";
    }

    @Override
    public int getMessage() {
        return StringResourceIds.str_server_err_pass_expiring;
    }
}
