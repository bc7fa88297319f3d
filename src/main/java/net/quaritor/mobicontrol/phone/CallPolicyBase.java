/*
 * Holds one direction of a call policy: a list of regex patterns plus a mode that marks matching
 * numbers as denied, allowed or inherited. matches tests a phone number against the patterns. The
 * unknown and restricted markers are compared as literal strings, and every other number is
 * reduced to digits first.
 */
package net.quaritor.mobicontrol.phone;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.annotation.ApiMarker;

import org.jetbrains.annotations.NotNull;

public class CallPolicyBase {
    @ApiMarker
    public static final List<String> UNKNOWN = Arrays.asList("<unknown>", "<restricted>");

    private final List<String> numberPatterns;
    private final PolicyType mode;

    CallPolicyBase(List<String> numberPatterns, PolicyType mode) {
        this.numberPatterns = numberPatterns;
        this.mode = mode;
    }

    public boolean isNumbersEmpty() {
        return numberPatterns.isEmpty();
    }

    public boolean matches(String phoneNumber) {
        // A marker number matches only if the list holds a marker, and either marker counts:
        // "<unknown>" matches a list containing "<restricted>". Any other number falls through to
        // the digit patterns.
        return isUnknownNumber(phoneNumber) && containsUnknown() || containsNumber(phoneNumber);
    }

    private boolean containsUnknown() {
        for (String pattern : numberPatterns) {
            if (UNKNOWN.contains(pattern)) {
                return true;
            }
        }
        return false;
    }

    private boolean containsNumber(@NotNull String number) {
        String converted = getConvertedNumber(number);
        for (String pattern : numberPatterns) {
            // Each pattern is compiled on every call. find() also accepts partial matches, so only
            // anchored patterns require a whole-number match. Example: "+1 (555) 123" becomes
            // "1555123", which "^1555.*$" matches.
            if (Pattern.compile(pattern).matcher(converted).find()) {
                return true;
            }
        }
        return false;
    }

    private String getConvertedNumber(String number) {
        return number.replaceAll("[^0-9]", "");
    }

    public boolean isUnknownNumber(String number) {
        return UNKNOWN.contains(number);
    }

    public boolean isBlackList() {
        return (mode == PolicyType.Deny);
    }

    public boolean isWhiteList() {
        return (mode == PolicyType.Allow);
    }

    public PolicyType getMode() {
        return mode;
    }

    public static CallPolicyBase empty() {
        // With no patterns, matches returns false for every number, and the Inherited mode makes
        // this neither a blacklist nor a whitelist.
        return new CallPolicyBase(Collections.<String>emptyList(), PolicyType.Inherited);
    }
}
