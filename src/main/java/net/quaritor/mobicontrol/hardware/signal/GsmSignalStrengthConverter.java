package net.quaritor.mobicontrol.hardware.signal;

import android.telephony.SignalStrength;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class GsmSignalStrengthConverter implements SignalStrengthConverter {
    private final static int MIN_GSM = 3;
    private final static int FULL_GSM = 12;
    private static final int MAX_GSM = 98;

    private final LogDispatcher logger;

    @Inject
    public GsmSignalStrengthConverter(LogDispatcher logger) {
        this.logger = logger;
    }

    /**
     * Converts GSM signal strength provided by {@link SignalStrength} to percentage value.
     * @param strength SignalStrength instance to parse signal strength information from
     * @return Optional containing integer number between 0 and 100 (inclusive) to represent provided signal strength, on failure
     *         returns an absent optional.
     */
    @Override
    public Optional<Integer> toPercentage(@NotNull SignalStrength strength) {
        int level = 0;
        // Only GSM readings are converted; otherwise level stays 0 and the result is absent.
        if(strength.isGsm()) {
            level = toGsmPercentage(strength.getGsmSignalStrength());
        }

        return (level > 0) ? Optional.of(level) : Optional.<Integer>absent();
    }

    /**
     * Readings from 3 to 98 are valid. 12 and above map to 100, and lower ones scale by 100/12
     * with integer division, e.g. 6 -> 50 and 5 -> 41. Anything outside 3..98 gives 0, which is
     * reported as absent.
     */
    private int toGsmPercentage(int gsmSignalStrength) {
        int result = 0;
        if(isValidGsm(gsmSignalStrength)) {
            logger.debugf("[%s][convertToPercentageGsm] Cellular GSM signal was changed = %d.", getClass().getSimpleName(),
                    gsmSignalStrength);
            if (isFullGsm(gsmSignalStrength)) {
                result = 100;
            } else {
                result = gsmSignalStrength * 100/ FULL_GSM;
            }
        }

        return result;
    }

    private boolean isValidGsm(int gsmData) {
        return gsmData >= MIN_GSM && gsmData <= MAX_GSM;
    }

    private boolean isFullGsm(int gsmData) {
        return gsmData >= FULL_GSM && gsmData <= MAX_GSM;
    }
}
