package net.quaritor.mobicontrol.util;

/**
 * Utils for working with Luhn checksums.
 */
public class LuhnUtils {

    /**
     * Generate Luhn checksum digit and append it to given prefix.
     *
     * @param prefix - a prefix which will be a left part of given code
     * @return a prefix with generated LUHN check digit appended as last char
     */
    public static String appendCheckDigit(final String prefix) {
        //  LUHN algorithm is the same for generating check digit and verifying already valid code
        boolean isSecondDigit = true;
        // isSecondDigit starts true because the check digit will sit to the right, making the
        // prefix's last digit the first one doubled. Input must be decimal digits only.
        int luhnSum = 0;

        // LUHN check
        for (int i = prefix.length() - 1; i >= 0; i--) {
            int n = Character.digit(prefix.charAt(i), 10);
            if (isSecondDigit) {
                n *= 2;
                if (n > 9) {
                    int a, b;
                    // A doubled digit of 10..18 is replaced by its digit sum, n % 10 + 1: 7
                    // doubles to 14 and counts as 5.
                    a = n % 10;
                    b = 1;
                    n = a + b;
                }
            }

            luhnSum += n;
            isSecondDigit = !isSecondDigit;
        }

        // "7992739871" sums to 67, so (10 - 7) % 10 appends 3. The outer % 10 makes a sum ending
        // in 0 give check digit 0 rather than 10.
        String imeiWithCheckDigit = prefix;
        // mod 10
        imeiWithCheckDigit += (10 - (luhnSum % 10)) % 10;
        return imeiWithCheckDigit;
    }

    /**
     * Validates given code with LUHN algorithm.
     *
     * @param code - a code which should be validated
     * @return true - if given code is correct, otherwise - false
     */
    public static boolean isValidLuhn(final String code) {
        // Starts false because the last digit is the check digit itself and is not doubled. An
        // empty string sums to 0 and counts as valid.
        boolean isSecondDigit = false;
        int luhnSum = 0;

        // LUHN check
        for (int i = code.length() - 1; i >= 0; i--) {
            int n = Character.digit(code.charAt(i), 10);
            if (isSecondDigit) {
                n *= 2;
                if (n > 9) {
                    int a, b;
                    a = n % 10;
                    b = 1;
                    n = a + b;
                }
            }

            luhnSum += n;
            isSecondDigit = !isSecondDigit;
        }

        // mod 10
        return luhnSum % 10 == 0;
    }

}
