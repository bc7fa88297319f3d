package net.quaritor.mobicontrol.snapshot;

import android.content.Context;
import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.TelephonyInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add IMSI info property.
 */
public class ImsiItem extends TelephonyItemBase {

    public static final String KEY = "IMSINumber";

    @Inject
    public ImsiItem(
            TelephonyInfo telephony,
            Context context) {
        // Only the content resolver is kept, for the airplane-mode check in the base class.
        super(telephony, context.getContentResolver());
    }

    @Override
    public void add(ParameterMap snapshot) {

        // IMSI is not reported while airplane mode is on
        if (!isAirplaneModeOn()) {
            String imsiNumber = getTelephony().getImsi();
            if (TextUtils.isEmpty(imsiNumber)) {
                imsiNumber = ""; // unknown IMSI is sent as empty string
            }

            // Trimmed after the null check, so trim() never sees null; a whitespace-only IMSI is
            // sent as an empty string.
            snapshot.putString(KEY, imsiNumber.trim());
        }

    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
