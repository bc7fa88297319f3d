/*
 * Passes the removal of a pending IMAP/POP3 account to the policy that the inherited getPolicy
 * returns for the given container. Any FeatureException from that policy goes straight back to the
 * caller.
 */
package net.quaritor.mobicontrol.email.popimap;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.email.ImapPop3AccountService;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import org.jetbrains.annotations.NotNull;

/**
 * Wrapper around pop imap email policy.
 */
public class PopImapEmailManager extends ImapPop3AccountService {
    @Inject
    public PopImapEmailManager(@NotNull final PolicyLookup policyLookup) {
        super(policyLookup);
    }

    /**
     * The policy is looked up again on each call from the container id, so nothing is cached here.
     * The email, native id and native email reach the policy unchanged.
     */
    public void removePendingAccount(final ContainerId id, final String accountEmail, final String nativeid,
                                     final String nativeAccountEmail) throws FeatureException {
        getPolicy(id).removePendingAccount(accountEmail, nativeid, nativeAccountEmail);
    }
}
