/*
 * Decides whether the device password policy is met by checking that the password has not expired.
 * It supplies the expired-password specifics to BasePasswordPolicyChecker through its overrides:
 * status code 2, the PASSWORD_EXPIRED pending action type, an intent action string and an error
 * message resource. isPolicyAccepted runs the expiry query inside adminContext.execute. Once the
 * password is found unexpired, it deletes any queued PASSWORD_EXPIRED pending action. The logger,
 * modal activity manager and pending action manager go to the superclass, and the pending action
 * manager is also kept here for that deletion.
 */
package net.quaritor.mobicontrol.auth;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.BaseAdminRunnableWithResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.modalactivity.ModalActivityManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policy.PolicyScheduler;

import org.jetbrains.annotations.NotNull;

public class ExpiredPasswordPolicyChecker extends BasePasswordPolicyChecker {
    private final AdminContext adminContext;
    /**
     * Queried inside the runnable built by isPolicyAccepted.
     */
    final PasswordExpirationManager passwordExpirationManager;
    final PendingActionManager pendingActionManager;
    private final PolicyScheduler policyScheduler;

    @Inject
    public ExpiredPasswordPolicyChecker(@NotNull AdminContext adminContext,
                                        @NotNull PasswordExpirationManager passwordExpirationManager,
                                        @NotNull LogDispatcher logger,
                                        @NotNull ModalActivityManager modalActivityManager,
                                        @NotNull PendingActionManager pendingActionManager,
                                        @Named("DefaultScheduler") @NotNull PolicyScheduler scheduler) {
        super(logger, modalActivityManager, pendingActionManager);

        this.adminContext = adminContext;
        this.passwordExpirationManager = passwordExpirationManager;
        this.pendingActionManager = pendingActionManager;
        this.policyScheduler = scheduler;
    }

    @Override
    public PolicyScheduler getScheduler() {
        // init is called on every getScheduler call, so the injected "DefaultScheduler" instance
        // is bound to this checker each time before it is handed out.
        policyScheduler.init(this);
        return policyScheduler;
    }

    @Override
    protected int getPasswordStatus() {
        // status code for an expired password
        return 2;
    }

    @Override
    protected PendingActionType getPendingActionType() {
        return PendingActionType.PASSWORD_EXPIRED;
    }

    @Override
    public boolean isPolicyAccepted() {
        return adminContext.execute(new BaseAdminRunnableWithResult<Boolean, RuntimeException>(true, "ExpiredPasswordPolicyChecker.isPolicyAccepted") {
            @Override
            public Boolean run() {
                final boolean passwordExpired = passwordExpirationManager.isPasswordExpired();
                getLogger().debugf("[ExpiredPasswordPolicyChecker][isPolicyAccepted] isPasswordExpired?: %s", passwordExpired);

                // A password that has not expired clears a reminder left from an earlier expired
                // state. While the password is expired, existing pending actions are left in
                // place.
                if (!passwordExpired) {
                    pendingActionManager.deleteByType(PendingActionType.PASSWORD_EXPIRED);
                }

                // Inverted because the policy counts as accepted only while the password is not
                // expired.
                return !passwordExpired;
            }
        });
    }

    @Override
    public String getAction() {
        return "net.quaritor.mobicontrol.password.CHECK_EXPIRED";
    }

    @Override
    public int getMessage() {
        return StringResourceIds.str_server_err_pass_expired;
    }
}
