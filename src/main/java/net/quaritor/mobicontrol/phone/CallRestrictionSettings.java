/*
 * Holds the four number patterns of the call restriction policy, one for each of calls and SMS in
 * each direction, and lets callers ask whether each is set before using it. The has methods use
 * TextUtils.isEmpty, so a null or zero-length pattern counts as unset, even though the constructor
 * marks the arguments not null. The getters return each pattern as it was given.
 */
package net.quaritor.mobicontrol.phone;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;

/**
 * The number patterns the call restriction policy gives for calls and SMS by direction; an empty
 * pattern is no restriction.
 */
public class CallRestrictionSettings {
    private final String incomingCallPattern;
    private final String outgoingCallPattern;
    private final String incomingSmsPattern;
    private final String outgoingSmsPattern;

    public CallRestrictionSettings(@NotNull final String incomingCallPattern, @NotNull final String outgoingCallPattern,
                                   @NotNull final String incomingSmsPattern, @NotNull final String outgoingSmsPattern) {
        // Stored unchanged; nothing here checks the pattern syntax.
        this.incomingCallPattern = incomingCallPattern;
        this.outgoingCallPattern = outgoingCallPattern;
        this.incomingSmsPattern = incomingSmsPattern;
        this.outgoingSmsPattern = outgoingSmsPattern;
    }

    public boolean hasIncomingCallPattern() {
        // Callers should test this before using getIncomingCallPattern, since the getter returns
        // the value even when it is unset.
        return !TextUtils.isEmpty(incomingCallPattern);
    }

    public boolean hasOutgoingCallPattern() {
        return !TextUtils.isEmpty(outgoingCallPattern);
    }

    public boolean hasIncomingSmsPattern() {
        return !TextUtils.isEmpty(incomingSmsPattern);
    }

    public boolean hasOutgoingSmsPattern() {
        return !TextUtils.isEmpty(outgoingSmsPattern);
    }

    public String getIncomingCallPattern() {
        return incomingCallPattern;
    }

    public String getOutgoingCallPattern() {
        return outgoingCallPattern;
    }

    public String getIncomingSmsPattern() {
        return incomingSmsPattern;
    }

    public String getOutgoingSmsPattern() {
        return outgoingSmsPattern;
    }

    @Override
    public String toString() {
        // Prints all four patterns in quotes, so an unset one shows as a pair of quotes.
        return "CallRestrictionSettings{incomingCall='" + incomingCallPattern + "', outgoingCall='" + outgoingCallPattern
                + "', incomingSms='" + incomingSmsPattern + "', outgoingSms='" + outgoingSmsPattern + "'}";
    }
}
