/*
 * Reads the five phone limit entries from the PhoneLimits settings section and parses each
 * semicolon-separated day;week;month string into a LimitValues. A missing entry defaults to
 * DEFAULT_LIMITS. A malformed entry is logged and replaced by the parse of DEFAULT_LIMITS, so one
 * bad entry does not stop read(). Data-call limits stay as longs, while call and SMS limits are
 * narrowed to ints.
 */
package net.quaritor.mobicontrol.phone;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.util.func.functions.Function2;
import net.quaritor.mobicontrol.util.DataException;
import net.quaritor.mobicontrol.util.SafeParsers;

public class PhoneLimitsStorage {

    /**
     * Three zero fields in day;week;month order; it is also the string parsed in place of any
     * invalid stored value.
     */
    public static final String DEFAULT_LIMITS = "0;0;0";

    /**
     * Number of fields read from each string; fields after the third are ignored.
     */
    private static final int PARAM_NUMBER = 3;
    private static final String SECTION = "PhoneLimits";
    private static final StorageKey INCOMING_CALLS = StorageKey.create(SECTION, "IncomingCalls");
    private static final StorageKey OUTGOING_CALLS = StorageKey.create(SECTION, "OutgoingCalls");
    private static final StorageKey INCOMING_SMS = StorageKey.create(SECTION, "IncomingSms");
    private static final StorageKey OUTGOING_SMS = StorageKey.create(SECTION, "OutgoingSms");
    private static final StorageKey DATA_CALLS = StorageKey.create(SECTION, "DataCalls");

    private static final Function2<LimitValues<Long>, long[]> TRANSFORM_TO_LONG = new Function2<LimitValues<Long>, long[]>() {
        @Override
        public LimitValues<Long> f(long[] values) {
            return new LimitValues<>(
                    values[0],
                    values[1],
                    values[2]);
        }
    };

    /**
     * Narrowing keeps only the low 32 bits of each value, so a stored 4294967297 becomes 1.
     */
    private static final Function2<LimitValues<Integer>, long[]> TRANSFORM_TO_INT = new Function2<LimitValues<Integer>, long[]>() {
        @Override
        public LimitValues<Integer> f(long[] values) {
            return new LimitValues<>(
                    (int) values[0],
                    (int) values[1],
                    (int) values[2]);
        }
    };

    private final SettingsStorage storage;
    private final LogDispatcher logger;

    @Inject
    public PhoneLimitsStorage(
            SettingsStorage storage,
            LogDispatcher logger) {
        this.storage = storage;
        this.logger = logger;
    }

    public PhoneLimitsSettings read() {
        final LimitValues<Long> dataCallLimit
                = parseLimitString(storage.getValue(DATA_CALLS).getString().or(DEFAULT_LIMITS), TRANSFORM_TO_LONG);

        final LimitValues<Integer> incomingCallLimits
                = parseLimitString(storage.getValue(INCOMING_CALLS).getString().or(DEFAULT_LIMITS), TRANSFORM_TO_INT);

        final LimitValues<Integer> outgoingCallLimits
                = parseLimitString(storage.getValue(OUTGOING_CALLS).getString().or(DEFAULT_LIMITS), TRANSFORM_TO_INT);

        final LimitValues<Integer> incomingSmsLimits
                = parseLimitString(storage.getValue(INCOMING_SMS).getString().or(DEFAULT_LIMITS), TRANSFORM_TO_INT);

        final LimitValues<Integer> outgoingSmsLimits
                = parseLimitString(storage.getValue(OUTGOING_SMS).getString().or(DEFAULT_LIMITS), TRANSFORM_TO_INT);

        // Constructor order is incoming calls, outgoing calls, incoming SMS, outgoing SMS, then
        // data calls, which differs from the order the values are read above.
        return new PhoneLimitsSettings(
                incomingCallLimits,
                outgoingCallLimits,
                incomingSmsLimits,
                outgoingSmsLimits,
                dataCallLimit);
    }

    /**
     * Example: "10;50;200" splits into three fields, each parsed to a long, giving day 10, week 50
     * and month 200. "10;50" has only two fields, so limits[2] throws
     * ArrayIndexOutOfBoundsException; "10;x;200" fails to parse and throws DataException. Either
     * way a warning is logged and the method calls itself with DEFAULT_LIMITS. The result is
     * returned as a raw LimitValues, so the caller's typed assignment is unchecked.
     */
    private <T extends Number> LimitValues parseLimitString(String value, Function2<LimitValues<T>, long[]> transform) {
        String[] limits = value.split(";");

        try {
            long[] l = new long[PARAM_NUMBER];
            for (int i = 0; i < l.length; i+=1) {
                Optional<Long> longValue = SafeParsers.parseLong(limits[i]);
                if (!longValue.isPresent()) {
                    throw new DataException("Could not parse value: " + limits[i]);
                }
                l[i] = longValue.get();
            }
            return transform.f(l);
        } catch (DataException e) {
            logger.warningf("[TelephonyLimitStorage][parseLimitString] Invalid number format in %s - %s", value, e);
        } catch (ArrayIndexOutOfBoundsException e) {
            logger.warningf("[TelephonyLimitStorage][parseLimitString] Invalid number of parameters in %s - %s", value, e);
        }
        return parseLimitString(DEFAULT_LIMITS, transform);
    }
}
