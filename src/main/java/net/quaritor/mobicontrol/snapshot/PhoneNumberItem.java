/*
 * Adds the phone number from telephony under PhoneNumber. It takes part in partial snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.TelephonyInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add phone number property
 */
public class PhoneNumberItem implements SnapshotItem {

    public static final String KEY = "PhoneNumber";

    private final TelephonyInfo telephony;

    @Inject
    public PhoneNumberItem(TelephonyInfo telephony) {
        this.telephony = telephony;
    }

    @Override
    public void add(ParameterMap snapshot) {
        String phoneNumber = telephony.getPhoneNumber();
        // Null is mapped to an empty string before trim, so trim never runs on null. A number such
        // as " 12345 " is stored as "12345".
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = ""; // unknown phone number is sent as empty string
        }
        snapshot.putString(KEY, phoneNumber.trim());
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
