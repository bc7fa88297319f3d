/*
 * Groups account kinds into two categories, each tied to the PendingActionType under which its
 * pending actions are stored. from maps POP, IMAP and POP_IMAP to POP_IMAP and EXCHANGE to
 * EXCHANGE. It returns null for any other AccountType, so callers must handle null.
 */
package net.quaritor.mobicontrol.email.pending;

import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Email account types.
 */
public enum EmailAccountType {

    /**
     * POP/IMAP account.
     */
    POP_IMAP(PendingActionType.EMAIL),

    /**
     * Exchange account.
     */
    EXCHANGE(PendingActionType.EAS);

    private final PendingActionType type;

    EmailAccountType(final PendingActionType pendingActionType) {
        this.type = pendingActionType;
    }

    @Nullable
    public static EmailAccountType from(@NotNull final AccountType accountType) {
        EmailAccountType result = null;

        switch (accountType) {
            case EXCHANGE:
                result = EXCHANGE;
                break;
            case POP:
            case IMAP:
            case POP_IMAP:
                result = POP_IMAP;
                break;
            default:
                break;
        }

        return result;
    }

    public PendingActionType getPendingActionType() {
        return type;
    }
}
