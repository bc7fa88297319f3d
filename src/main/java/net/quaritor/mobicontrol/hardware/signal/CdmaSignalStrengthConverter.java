package net.quaritor.mobicontrol.hardware.signal;

import android.telephony.SignalStrength;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class CdmaSignalStrengthConverter implements SignalStrengthConverter {
    private final static int MIN_DBM = -170;
    private final static int ECIO_REFERENCE = -80;
    private final static int MIN_ECIO = -115;
    /**
     * Equals -60. The dBm magnitude is offset by this before it is compared with the ecio offset.
     */
    private final static int DBM_REFERENCE = MIN_DBM + 110;

    private final LogDispatcher logger;

    @Inject
    public CdmaSignalStrengthConverter(LogDispatcher logger) {
        this.logger = logger;
    }
    
    /**
     * Converts CDMA signal strength provided by {@link SignalStrength} to percentage value.
     * @param strength SignalStrength instance to parse signal strength information from
     * @return Optional containing integer number between 0 and 100 (inclusive) to represent provided signal strength, on failure
     *         returns an absent optional.
     */
    @Override
    public Optional<Integer> toPercentage(@NotNull SignalStrength strength) {
        int level = 0;
        if(!strength.isGsm()) {
            // Magnitudes are used, so readings of -75 and 75 convert the same.
            level = toCdmaPercentage(Math.abs(strength.getCdmaDbm()), Math.abs(strength.getCdmaEcio()));
        }

        return (level > 0) ? Optional.of(level) : Optional.<Integer>absent();
    }

    /**
     * Both values become offsets past their reference, and the smaller non-negative offset is
     * subtracted from 100. E.g. dBm -75 and ecio -90 give 75-60=15 and 90-80=10, so the result is
     * 100-10=90. Two negative offsets give 0, and an offset above 100 gives a negative result;
     * both are reported as absent.
     */
    private int toCdmaPercentage(int dbm, int ecio) {
        int result = 0;
        dbm = dbm + DBM_REFERENCE;
        ecio = ecio + ECIO_REFERENCE;
        logger.debugf("[%s][convertToPercentageCdma] calculate cellular signal signalDbm=%d, signalEcio=%d.", getClass().getSimpleName(), dbm,
                ecio);

        if (dbm >= 0 && ecio >= 0) {
            result = 100 - ((dbm >= ecio) ? ecio: dbm);
        } else if (dbm >= 0 && ecio < 0) {
            result = 100 - dbm;
        } else if (dbm < 0 && ecio >= 0) {
            result = 100 - ecio;
        }

        return result;
    }
}
