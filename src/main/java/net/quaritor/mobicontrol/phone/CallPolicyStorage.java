/*
 * Reads the call blocking policy from the CallBlocking settings section and builds a CallPolicy
 * with separate incoming and outgoing parts. Modes, numbered number-mask entries and a notify bit
 * field are each read through the settings storage. clean deletes the whole section.
 */
package net.quaritor.mobicontrol.phone;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.jetbrains.annotations.Nullable;

public class CallPolicyStorage {

    private final static int NOTIFY_USER_FLAG = 0x1;
    private final static int NOTIFY_SERVER_FLAG = 0x2;
    private final SettingsStorage settingsStorage;
    private final LogDispatcher logger;

    @Inject
    public CallPolicyStorage(
            SettingsStorage settingsStorage,
            LogDispatcher logger) {

        this.settingsStorage = settingsStorage;
        this.logger = logger;
    }


    public CallPolicy getPolicy() {
        PolicyType modeIncoming = getMode(INCOMING_MODE_KEY);
        PolicyType modeOutgoing = getMode(OUTGOING_MODE_KEY);

        // An Inherited side takes the other side's mode, and if both are Inherited both stay
        // Inherited. Example: incoming Inherited with outgoing Deny makes both sides Deny.
        if (modeIncoming == PolicyType.Inherited) {
            modeIncoming = modeOutgoing;
        }
        if (modeOutgoing == PolicyType.Inherited) {
            modeOutgoing = modeIncoming;
        }

        CallPolicyBase incomingPolicy = new CallPolicyBase(getNumbers(INCOMING_NUMBER_KEY_STR), modeIncoming);
        CallPolicyBase outgoingPolicy = new CallPolicyBase(getNumbers(OUTGOING_NUMBER_KEY_STR), modeOutgoing);

        CallPolicy policy = new CallPolicy(incomingPolicy, outgoingPolicy);

        // Bit 0x1 of Notify enables the user toast and bit 0x2 the server message. A missing value
        // reads as 0, which turns both off, while 3 turns both on.
        policy.setNotifyUser((readValueOrDefault(NOTIFY_KEY, 0) & NOTIFY_USER_FLAG) != 0);
        policy.setNotifyServer((readValueOrDefault(NOTIFY_KEY, 0) & NOTIFY_SERVER_FLAG) != 0);

        return policy;
    }

    public void clean() {
        settingsStorage.deleteSection(CALL_BLOCKING_SECTION);
    }

    public static final String CALL_BLOCKING_SECTION = "CallBlocking";
    @ApiMarker
    static final String INCOMING_NUMBER_KEY_STR = "InNumber";
    @ApiMarker
    static final String OUTGOING_NUMBER_KEY_STR = "OutNumber";
    @ApiMarker
    static final StorageKey INCOMING_MODE_KEY = StorageKey.create(CALL_BLOCKING_SECTION, "IncomingMode");
    @ApiMarker
    static final StorageKey OUTGOING_MODE_KEY = StorageKey.create(CALL_BLOCKING_SECTION, "OutgoingMode");
    @ApiMarker
    static final StorageKey NOTIFY_KEY = StorageKey.create(CALL_BLOCKING_SECTION, "Notify");

    @ApiMarker
    List<String> getNumbers(String keyPrefix) {
        List<String> result = new ArrayList<String>();

        // Keys are read as prefix1, prefix2 and so on, such as InNumber1. A missing key leads to
        // continue, which reaches the loop test with null and ends the loop, so a gap in the
        // numbering stops the list there.
        int i = 1;
        String numPattern = "";
        while (numPattern != null) {
            numPattern = readValueOrDefault(StorageKey.create(CALL_BLOCKING_SECTION, keyPrefix + i++), null);

            if (numPattern == null) {
                continue;
            }

            // Unknown markers are kept verbatim so CallPolicyBase can compare them exactly. Any
            // other entry keeps only digits, '?' and '*' before becoming a regex. Example:
            // "+1-555-*" becomes "^1555.*$".
            if (CallPolicy.getUnknown().contains(numPattern)) {
                result.add(numPattern);
            } else {
                // Turn the stored number mask ('?' = one digit, '*' = any digits) into an anchored regex
                result.add("^" + numPattern.replaceAll("[^0-9\\?\\*]", "").replace("?", ".").replace("*", ".*") + "$");
            }
        }
        return result;
    }

    private PolicyType getMode(StorageKey key) {
        int val = readValueOrDefault(key, 0);
        PolicyType mode = PolicyType.fromInt(val);
        // A value that PolicyType.fromInt does not recognize is logged and falls back to Deny
        // (blacklist); a missing value is read as 0 first.
        if (mode == null) {
            logger.errorf("Wrong parameter. Enforce BlackList. Param[%s]", val);
            mode = PolicyType.Deny;
        }
        return mode;
    }

    private int readValueOrDefault(StorageKey key, int defaultValue) {
        return settingsStorage.getValue(key).getInteger().or(defaultValue);
    }

    private String readValueOrDefault(StorageKey key, @Nullable String defaultValue) {
        StorageValue settingsValue = settingsStorage.getValue(key);
        // Passing null selects this String overload, since null cannot convert to int. The null
        // default then returns null for a missing key, which getNumbers uses to find the end of
        // the list.
        if (defaultValue != null) {
            return settingsValue.getString().or(defaultValue);
        } else {
            return settingsValue.getString().orNull();
        }
    }
}
