/*
 * Turns SIG_STR broadcast extras into an LTE signal percentage that the inherited toPercentage
 * later returns. Each message looks up the isGsm flag and the LTE strength by partial key match. A
 * percentage is computed only when the flag is true and the strength is present; otherwise the
 * stored level is reset to 0, so toPercentage reports absent.
 */
package net.quaritor.mobicontrol.hardware.signal;

import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

@AutoRegister
public class LteSignalStrengthReceiver extends BaseSignalStrengthConverter {
    private final static int MIN_LTE = 0;
    private final static int FULL_LTE = 12;
    private final static int MAX_LTE = 63;
    private final static String LTE_SIGNAL_KEY = "LteSignalStrength";
    private final static String IS_GSM_KEY = "isGsm";

    private final LogDispatcher logger;

    @Inject
    public LteSignalStrengthReceiver(LogDispatcher logger) {
        this.logger = logger;
    }

    @Subscribe(value = @ActionFilter(value = "android.intent.action.SIG_STR"))
    public void onSignalIntent(Message2 intent) throws MessageException {
        Bundle data = intent.getExtras();
        String gsmKey = findKey(data, IS_GSM_KEY);
        // A missing flag counts as not GSM.
        boolean isGsm = data.containsKey(gsmKey) ? data.getBoolean(gsmKey) : false;

        logger.debugf("[%s][onReceive] isGsm = %s", getClass().getSimpleName(), String.valueOf(isGsm));

        String lteKey = findKey(data, LTE_SIGNAL_KEY);

        if(isGsm && data.containsKey(lteKey)) {
            int lteSignalStrength = data.getInt(lteKey);
            logger.debugf("[%s][onReceive] lteSignalStrength = %d", getClass().getSimpleName(), lteSignalStrength);

            // The absolute value is scaled, so a negative reading such as -6 is treated as 6.
            setLevel(toLtePercentage(Math.abs(lteSignalStrength)));
        } else {
            setLevel(0);
        }
    }

    /**
     * Values from 12 to 63 give 100, values from 0 to 11 are scaled by 100/12 with integer
     * division (6 gives 50 and 11 gives 91), and anything above 63 gives 0, which toPercentage
     * reports as absent.
     */
    private int toLtePercentage(int lteData) {
        return isValidLte(lteData)
            ? isFullLte(lteData)
                ? SignalStrengthConverter.MAX_PERCENT
                : lteData * SignalStrengthConverter.MAX_PERCENT / FULL_LTE
            : 0;
    }

    private boolean isValidLte(int lteData) {
        return lteData >= MIN_LTE && lteData <= MAX_LTE;
    }

    private boolean isFullLte(int lteData) {
        return lteData >= FULL_LTE && lteData <= MAX_LTE;
    }
}
