/*
 * Wires the password policy feature into Guice. Each subclass picks the PasswordPolicyManager and
 * PasswordPolicyStorage classes through the two abstract methods, and configure binds them as
 * singletons next to the parts shared by every device. The apply handler, script commands,
 * snapshot item and pending-action workers become entries in the multibinders from BindingModule,
 * keyed by each class's name constant or action type.
 */
package net.quaritor.mobicontrol.auth;

import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import net.quaritor.mobicontrol.auth.command.ResetPasswordCommand;
import net.quaritor.mobicontrol.auth.command.SetAuthCommand;
import net.quaritor.mobicontrol.auth.command.UnlockCommand;
import net.quaritor.mobicontrol.auth.receiver.PasswordOrPolicyChangedListener;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policy.DefaultPolicyScheduler;
import net.quaritor.mobicontrol.policy.PolicyScheduler;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * The password policy: "apply auth", the commands resetpassword, unlock and __setauth, the
 * PasscodePresent snapshot item, the compliance and expiry checks and their pending actions. The
 * modules of each device give the manager and the storage that fit it.
 */
public abstract class BasePasswordPolicyModule extends BindingModule {

    @Override
    protected void configure() {
        bind(PasswordPolicyManager.class).to(getPasswordPolicyManager()).in(Singleton.class);
        bind(PasswordPolicyStorage.class).to(getPasswordPolicyStorage()).in(Singleton.class);
        // The supported-quality set holds every DefaultPasswordQuality value in declaration order,
        // which the LinkedHashSet keeps from Arrays.asList.
        bind(new TypeLiteral<Set<PasswordQuality>>() { }).annotatedWith(PasswordQualities.class)
                .toInstance(new LinkedHashSet<PasswordQuality>(Arrays.asList(DefaultPasswordQuality.values())));
        // The expiry and passcode checks use the same implementations on every device, whichever
        // subclass is installed.
        bind(PasswordExpirationManager.class).to(Plus30PasswordExpirationManager.class);
        bind(PassCodeManager.class).to(GenericPassCodeManager.class);
        bind(PolicyScheduler.class).annotatedWith(Names.named("DefaultScheduler")).to(DefaultPolicyScheduler.class);

        bind(PasswordPolicyProcessor.class).in(Singleton.class);
        // The processor class is bound in singleton scope, so the @Auth FeatureProcessor resolves
        // to the same instance as injecting PasswordPolicyProcessor directly.
        bind(FeatureProcessor.class).annotatedWith(Auth.class).to(PasswordPolicyProcessor.class);
        bind(PasswordPolicyNotificationManager.class).in(Singleton.class);
        bind(PasswordOrPolicyChangedListener.class).in(Singleton.class);
        bind(ExpiredPasswordPolicyChecker.class).in(Singleton.class);
        bind(ExpiringPasswordPolicyChecker.class).in(Singleton.class);

        getApplyCommandBinder().addBinding(ApplyAuthSettingsHandler.NAME).to(ApplyAuthSettingsHandler.class);
        getScriptCommandBinder().addBinding(ResetPasswordCommand.NAME).to(ResetPasswordCommand.class);
        getScriptCommandBinder().addBinding(UnlockCommand.NAME).to(UnlockCommand.class);
        getScriptCommandBinder().addBinding(SetAuthCommand.NAME).to(SetAuthCommand.class);
        getSnapshotItemBinder().addBinding(PassCodePresentStatus.NAME).to(PassCodePresentStatus.class);
        // All three password pending-action types go to the same fragment class.
        getPendingActionWorkerBinder().addBinding(PendingActionType.PASSWORD_POLICY).to(PasswordPolicyPendingActionFragment.class);
        getPendingActionWorkerBinder().addBinding(PendingActionType.PASSWORD_EXPIRED).to(PasswordPolicyPendingActionFragment.class);
        getPendingActionWorkerBinder().addBinding(PendingActionType.PASSWORD_EXPIRING).to(PasswordPolicyPendingActionFragment.class);
    }

    /**
     * Called from configure, so it must return a class Guice can construct; the class is then
     * bound in singleton scope.
     */
    protected abstract Class<? extends PasswordPolicyManager> getPasswordPolicyManager();

    protected abstract Class<? extends PasswordPolicyStorage> getPasswordPolicyStorage();
}
