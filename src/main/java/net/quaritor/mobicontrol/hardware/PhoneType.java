/*
 * Pairs each radio type with its TelephonyManager constant, so raw values can be turned back into
 * enum constants.
 */
package net.quaritor.mobicontrol.hardware;

import android.telephony.TelephonyManager;

import org.jetbrains.annotations.NotNull;

/**
 * The device's radio type.
 */
public enum PhoneType {
    NONE(TelephonyManager.PHONE_TYPE_NONE),
    GSM(TelephonyManager.PHONE_TYPE_GSM),
    CDMA(TelephonyManager.PHONE_TYPE_CDMA),
    SIP(TelephonyManager.PHONE_TYPE_SIP);

    private final int value;

    PhoneType(final int value) {
        this.value = value;
    }

    /**
     * @param value one of the TelephonyManager.PHONE_TYPE_* values
     * @return its type, {@link #NONE} for an unknown value
     */
    @NotNull
    public static PhoneType fromInteger(final int value) {
        // Scans the four constants in turn. For example, PHONE_TYPE_CDMA gives CDMA, while a value
        // matching none of them gives NONE, just as PHONE_TYPE_NONE does, so the two cases cannot
        // be told apart.
        for (final PhoneType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }
}
