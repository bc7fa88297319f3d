/*
 * Extends the MDM3 addon so that apply and reset also set the HTML-email restriction, after the
 * inherited forwarding step. Each step looks up the EmailPolicy on its own and catches its own
 * FeatureException. A failed forwarding change therefore does not stop the HTML change, and the
 * reverse also holds.
 */
package net.quaritor.mobicontrol.email.popimap;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import org.jetbrains.annotations.NotNull;

public class SamsungMdm4EmailAddon extends SamsungMdm3EmailAddon {

    /**
     * This is the same instance that is handed to the superclass; it is kept here to log this
     * class's own failures.
     */
    private final LogDispatcher logger;

    @Inject
    public SamsungMdm4EmailAddon(@NotNull final EmailRestrictionStorage policyFactory,
                                 @NotNull final PolicyLookup injector,
                                 @NotNull final LogDispatcher logger,
                                 final AccountIdMappingStore accountRepository) {
        super(injector, accountRepository, policyFactory, logger);
        this.logger=logger;
    }

    @Override
    protected void applyPolicy(final EmailAddressRestrictionSettings settings) {
        getLogger().debugf("[SamsungMdm4EmailAddon][applyPolicy] %s", settings);
        // Forwarding is applied first, and any failure there is caught and logged inside the
        // superclass before the HTML step runs.
        super.applyPolicy(settings);
        try {
            getEmailPolicy(settings.getEmailAddress()).setAllowHtmlEmail(settings.getEmailAddress(), settings.isHtmlEmailAllowed());
        } catch (FeatureException ex) {
            logger.debugf("[%s][applyPolicy] failed : %s", getClass(), ex);
        }
    }

    @Override
    protected void resetPolicy(final String emailAddress) {
        getLogger().debugf("[SamsungMdm4EmailAddon][resetPolicy] Resetting email policy for %s", emailAddress);
        super.resetPolicy(emailAddress);
        try {
            // Reset allows HTML email again, just as the parent allows forwarding again.
            getEmailPolicy(emailAddress).setAllowHtmlEmail(emailAddress, true);
        } catch (FeatureException ex) {
            logger.debugf("[%s][resetPolicy] failed : %s", getClass(), ex);
        }
    }
}
