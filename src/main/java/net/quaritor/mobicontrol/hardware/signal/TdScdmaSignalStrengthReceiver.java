/*
 * Turns SIG_STR broadcast extras into a TD-SCDMA signal percentage that the inherited toPercentage
 * returns. When the isGsm flag is true and a TD-SCDMA value is present, findRange picks the band
 * that contains the raw signed value and toTdScdmaPercentage interpolates within it. If either
 * condition fails, or no band matches, the level becomes 0 and toPercentage reports absent.
 */
package net.quaritor.mobicontrol.hardware.signal;

import android.os.Bundle;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

@AutoRegister
public class TdScdmaSignalStrengthReceiver extends BaseSignalStrengthConverter {
    private final static String TD_SCDMA_KEY = "TdScdma";
    private final static String IS_GSM_KEY = "isGsm";

    /**
     * Maps four disjoint bands to the percentage at their lower end, and each band adds up to 25
     * points, so together they span 0 to 100. HashMap iteration order is unspecified, but no value
     * lies in two bands, so findRange matches the same band in any order.
     */
    private final static Map<SignalRange, Integer> levelRanges = new HashMap<SignalRange, Integer>();
    private final LogDispatcher logger;

    static {
        levelRanges.put(new SignalRange(-88, -25), 75);
        levelRanges.put(new SignalRange(-92, -89), 50);
        levelRanges.put(new SignalRange(-97, -93), 25);
        levelRanges.put(new SignalRange(-102, -98), 0);
    }

    @Inject
    public TdScdmaSignalStrengthReceiver(LogDispatcher logger) {
        this.logger = logger;
    }

    @Subscribe(value = @ActionFilter(value = "android.intent.action.SIG_STR"))
    public void onSignalIntent(Message2 intent) throws MessageException {
        Bundle data = intent.getExtras();
        String gsmKey = findKey(data, IS_GSM_KEY);
        boolean isGsm = data.containsKey(gsmKey) ? data.getBoolean(gsmKey) : false;

        String tdScdmaKey = findKey(data, TD_SCDMA_KEY);

        if(isGsm && data.containsKey(tdScdmaKey)) {
            int tdScdma = data.getInt(tdScdmaKey);
            logger.debugf("[%s][onReceive] tdScdma = %d", getClass().getSimpleName(), tdScdma);

            setLevel(toTdScdmaPercentage(tdScdma));
        } else {
            setLevel(0);
        }
    }

    private int toTdScdmaPercentage(int tdScdma) {
        int result = 0;
        Optional<SignalRange> value = findRange(tdScdma);

        if(value.isPresent()) {
            SignalRange range = value.get();
            Integer lowerBound = lookupBase(range);
            // Interpolates linearly within the band; for example, -90 falls in -92..-89 with base
            // 50, the step is 25/3 ≈ 8.33, and 25 - 1 * 8.33 = 16.67 truncates to 16, giving 66.
            // The upper end of a band gives base + 25, the lower end gives the base itself, and
            // values outside -102..-25 give 0.
            float step = SignalStrengthConverter.MAX_PERCENT / 4f / (range.upper() - range.lower());

            result = (int) (SignalStrengthConverter.MAX_PERCENT / 4f - Math.abs(tdScdma - range.upper()) * step)
                + lowerBound;
        }

        return result;
    }

    private Optional<SignalRange> findRange(int tdScdma) {
        SignalRange matchedRange = null;
        Iterator<SignalRange> iterator = levelRanges.keySet().iterator();

        while(iterator.hasNext()) {
            SignalRange range = iterator.next();
            if(tdScdma >= range.lower() && tdScdma <= range.upper()) {
                matchedRange = range;
                break;
            }
        }

        return Optional.fromNullable(matchedRange);
    }

    private Integer lookupBase(SignalRange range) {
        return levelRanges.get(range);
    }
}
