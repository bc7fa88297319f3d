/*
 * Keeps a Samsung email-forwarding restriction in step with email account events. Each create,
 * update or delete event first finds the account's id mapping by email address. It then asks the
 * restriction storage for settings keyed by the account and its MobiControl id, and acts only when
 * both lookups succeed. Create and update push the stored forwarding flag to the EmailPolicy of
 * the mapped container, while delete allows forwarding again. Policy lookup failures come out as
 * FeatureException and are only logged at debug level, so an unresolvable policy leaves the event
 * unapplied without any error reaching the caller.
 */
package net.quaritor.mobicontrol.email.popimap;

import android.app.enterprise.EmailPolicy;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.container.PolicyLookupException;
import net.quaritor.mobicontrol.email.account.AccountIdMapping;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import org.jetbrains.annotations.NotNull;

public class SamsungMdm3EmailAddon extends EmailAccountMessageHandler {

    /**
     * Resolves an EmailPolicy for a container id inside getEmailPolicy.
     */
    private final PolicyLookup injector;
    private final AccountIdMappingStore accountRepository;
    /**
     * Supplies the per-account restriction settings, keyed by the account and its MobiControl id.
     */
    private final EmailRestrictionStorage policyFactory;
    private final LogDispatcher logger;

    @Inject
    public SamsungMdm3EmailAddon(@NotNull final PolicyLookup injector,
                                 @NotNull final AccountIdMappingStore accountRepository,
                                 @NotNull final EmailRestrictionStorage policyFactory,
                                 @NotNull final LogDispatcher logger) {
        this.injector = injector;
        this.accountRepository=accountRepository;
        this.policyFactory=policyFactory;
        this.logger=logger;
    }

    @Override
    protected void onCreate(final EmailAccountKey account) {
        // Both the id mapping and the restriction settings must be present; if either is missing,
        // the event is ignored.
        logger.debug("[SamsungMdm3EmailAddon][onAccountCreated] Applying additional email policies");
        Optional<AccountIdMapping> optional = accountRepository.findByEmailAddress(account.getEmail());
        if (optional.isPresent()) {
            Optional<EmailAddressRestrictionSettings> settings =
                    policyFactory.findRestrictionFor(account, optional.get().getMobiControlId());
            if (settings.isPresent()) {
                applyPolicy(settings.get());
            }
        }
    }

    /**
     * The boolean from setAllowEmailForwarding is only logged, never acted on. The policy is found
     * through the settings' email address, which means a second mapping lookup by that address.
     * Subclasses extend this method and call it first.
     */
    protected void applyPolicy(final EmailAddressRestrictionSettings settings) {
        logger.debugf("[SamsungMdm3EmailAddon][applyPolicy] %s", settings);
        try {
            boolean result = getEmailPolicy(settings.getEmailAddress())
                    .setAllowEmailForwarding(settings.getEmailAddress(), settings.isEmailForwardingAllowed());

            logger.debugf("[%s][applyPolicy] setAllowEmailForwarding result : %s", getClass(), result);
        } catch (FeatureException ex) {
            logger.debugf("[%s][applyPolicy] failed : %s", getClass(), ex);
        }
    }

    @Override
    protected void onDelete(final EmailAccountKey account) {
        logger.debug("[SamsungMdm3EmailAddon][onAccountDeleted] Removing additional email policies");
        Optional<AccountIdMapping> optional = accountRepository.findByEmailAddress(account.getEmail());
        if (optional.isPresent()) {
            Optional<EmailAddressRestrictionSettings> settings =
                    policyFactory.findRestrictionFor(account, optional.get().getMobiControlId());
            if (settings.isPresent()) {
                resetPolicy(settings.get().getEmailAddress());
            }
        }
    }

    /**
     * Reset ignores the stored settings and always allows forwarding again (true).
     */
    protected void resetPolicy(final String emailAddress) {
        logger.debugf("[SamsungMdm3EmailAddon][resetPolicy] Resetting email policy for %s", emailAddress);
        try {
            getEmailPolicy(emailAddress).setAllowEmailForwarding(emailAddress, true);
        } catch (FeatureException ex) {
            logger.debugf("[%s][resetPolicy] failed : %s", getClass(), ex);
        }
    }

    /**
     * Update simply re-runs the create path, so the current settings overwrite the earlier ones
     * with no reset in between.
     */
    @Override
    protected void onUpdate(final EmailAccountKey account) {
        onCreate(account);
    }

    /**
     * Resolution goes email address, then mapping, then container id, then injector lookup. A
     * missing mapping and a PolicyLookupException end in the same FeatureException; only the
     * lookup failure is also logged as an error.
     */
    protected EmailPolicy getEmailPolicy(final String emailAddress) throws FeatureException {
        Optional<AccountIdMapping> accountMapping = accountRepository.findByEmailAddress(emailAddress);

        if (accountMapping.isPresent()) {
            try {
                return injector.lookup(accountMapping.get().getContainerId(), EmailPolicy.class);
            } catch (PolicyLookupException e) {
                logger.errorWithCause("[%s][getEmailPolicy] Failed to lookup email policy.", e);
            }
        }

        throw new FeatureException("ImapPop3", "Failed to lookup email policy.");
    }

    /**
     * Exposes the shared logger to subclasses.
     */
    protected LogDispatcher getLogger() {
        return logger;
    }
}
