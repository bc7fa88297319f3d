package net.quaritor.mobicontrol.hardware.signal;

import android.telephony.SignalStrength;

import com.google.common.base.Optional;

public interface SignalStrengthConverter {
    /**
     * Upper bound of every percentage; the LTE and TD-SCDMA conversions scale against it.
     */
    int MAX_PERCENT = 100;

    /**
     * Converts signal strength provided by {@link SignalStrength} to percentage value.
     * @param strength SignalStrength instance to parse signal strength information from
     * @return Optional containing integer number between 0 and 100 (inclusive) to represent provided signal strength, on failure
     *         returns an absent optional.
     */
    Optional<Integer> toPercentage(SignalStrength strength);
}
