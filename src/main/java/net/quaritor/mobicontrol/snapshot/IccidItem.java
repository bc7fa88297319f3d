package net.quaritor.mobicontrol.snapshot;

import android.content.Context;
import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.TelephonyInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add ICCID info property.
 */
public class IccidItem extends TelephonyItemBase {

    public static final String KEY = "ICCID";

    @Inject
    public IccidItem(
            TelephonyInfo telephony,
            Context context) {
        // Only the content resolver is kept, for the airplane-mode check in the base class.
        super(telephony, context.getContentResolver());
    }

    @Override
    public void add(ParameterMap snapshot) {

        // ICCID is not reported while airplane mode is on
        if (!isAirplaneModeOn()) {
            String iccid = getTelephony().getIccid();
            if (TextUtils.isEmpty(iccid)) {
                iccid = "";    // unknown ICCID is sent as empty string
            }
            // Unlike ImsiItem, the value is not trimmed, so surrounding whitespace is sent as is.
            snapshot.putString(KEY, iccid);
        }

    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
