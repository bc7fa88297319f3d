/*
 * Bundles five limit sets, each built once in the constructor or in noLimits(), and never
 * replaced. The four call and SMS counts are Integer limits and the data call volume is a Long
 * limit. The getters hand back the same LimitValues objects that were passed in.
 */
package net.quaritor.mobicontrol.phone;

import org.jetbrains.annotations.NotNull;

/**
 * The phone limits policy: call and SMS counts by direction and the data call volume.
 */
public class PhoneLimitsSettings {
    private final LimitValues<Integer> incomingCallLimits;
    private final LimitValues<Integer> outgoingCallLimits;
    private final LimitValues<Integer> incomingSmsLimits;
    private final LimitValues<Integer> outgoingSmsLimits;
    private final LimitValues<Long> dataCallLimits;

    public PhoneLimitsSettings(@NotNull final LimitValues<Integer> incomingCallLimits, @NotNull final LimitValues<Integer> outgoingCallLimits,
                               @NotNull final LimitValues<Integer> incomingSmsLimits, @NotNull final LimitValues<Integer> outgoingSmsLimits,
                               @NotNull final LimitValues<Long> dataCallLimits) {
        this.incomingCallLimits = incomingCallLimits;
        this.outgoingCallLimits = outgoingCallLimits;
        this.incomingSmsLimits = incomingSmsLimits;
        this.outgoingSmsLimits = outgoingSmsLimits;
        this.dataCallLimits = dataCallLimits;
    }

    /**
     * @return settings without any limit
     */
    @NotNull
    public static PhoneLimitsSettings noLimits() {
        // The four Integer slots share one zero-valued instance. Sharing it is harmless because
        // LimitValues has only final fields and no setters.
        final LimitValues<Integer> none = new LimitValues<Integer>(0, 0, 0);
        // The data slot needs its own LimitValues<Long> of 0L values, since its type parameter
        // differs from the call and SMS slots. The result is therefore empty() in every slot.
        return new PhoneLimitsSettings(none, none, none, none, new LimitValues<Long>(0L, 0L, 0L));
    }

    public LimitValues<Integer> getIncomingCallLimits() {
        return incomingCallLimits;
    }

    public LimitValues<Integer> getOutgoingCallLimits() {
        return outgoingCallLimits;
    }

    public LimitValues<Integer> getIncomingSmsLimits() {
        return incomingSmsLimits;
    }

    public LimitValues<Integer> getOutgoingSmsLimits() {
        return outgoingSmsLimits;
    }

    public LimitValues<Long> getDataCallLimits() {
        return dataCallLimits;
    }
}
