/*
 * Static checks run before an APN is created. The country and network codes must each be one to
 * three characters, parse as an integer and fall within 0 to 999. Otherwise a FeatureException
 * tagged apn is thrown.
 */
package net.quaritor.mobicontrol.apn;

import android.text.TextUtils;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.util.SafeParsers;

/**
 * Validates APN object.
 */
public final class ApnValidator {

    public static final int MAX_CODE_LENGTH = 3;
    public static final int MIN_CODE_VALUE = 0;
    public static final int MAX_CODE_VALUE = 999;

    private ApnValidator() {
    }

    /**
     * Checks run in order, so "" or "1234" fail on the text check before any parsing. "310"
     * passes. A value that SafeParsers cannot parse fails with the parse message, and only a
     * parsed number below 0 or above 999 reaches the range message.
     */
    private static void validateCode(final String paramName, final String paramValue) throws FeatureException {
        if (TextUtils.isEmpty(paramValue) || paramValue.length() > MAX_CODE_LENGTH) {
            throw new FeatureException("apn", String.format("Invalid %s text value: '%s'", paramName, paramValue));
        }
        Optional<Integer> intValue = SafeParsers.parseInteger(paramValue);
        if (!intValue.isPresent()) {
            throw new FeatureException("apn", String.format("Can't parse %s value: '%s'", paramName, paramValue));
        }
        if (intValue.get() < MIN_CODE_VALUE || intValue.get() > MAX_CODE_VALUE) {
            throw new FeatureException("apn", String.format("Invalid %s int value: %s", paramName, intValue));
        }
    }

    /**
     * Validates a given APN object.
     *
     * @param settings the object to verify.
     * @throws FeatureException if the object is incorrectly formed.
     */
    public static void validate(final ApnSettings2 settings) throws FeatureException {
        validateCode("MCC", settings.getMcc());
        validateCode("MNC", settings.getMnc());
    }
}
