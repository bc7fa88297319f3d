package net.quaritor.mobicontrol.util;

import org.apache.commons.validator.routines.InetAddressValidator;

/**
 * Helper class for working with IP address strings representations.
 */
public final class IpAddressUtils {
    public static final int minDomainParts = 2;
    public static final int minStringLength = 3; // Number of characters: a.b
    public static final int maxStringLength = 255;
    public static final int minLabelLength = 1;

    private static InetAddressValidator inetAddressValidator = InetAddressValidator.getInstance();

    private IpAddressUtils() {
    }

    /**
     * Converts IP address from integer to string representation.
     *
     * @param ipAddress IP address to convert
     * @return - IP address string representation (Example: 192.168.0.1)
     */
    public static String ipv4ToString(int ipAddress) {
        StringBuilder sb = new StringBuilder().
                append(ipAddress & 0xff).append('.').
                append((ipAddress >>>= 8) & 0xff).append('.').
                append((ipAddress >>>= 8) & 0xff).append('.').
                append((ipAddress >>> 8) & 0xff);

        return sb.toString();
    }

    public static boolean isValidDomainName(final String value) {
        // Checks structure only: at least two labels, each non-blank, with characters not
        // validated. The minimum length applies to the trimmed value, the maximum to the raw one.
        // split drops trailing empty labels, so "a.b." passes.
        boolean result = false;

        // Domain name must have at least two non-empty parts separated by periods.

        if (value != null && value.trim().length() >= minStringLength && value.length() <= maxStringLength) {
            String[] values = value.trim().split("\\.");
            if (values != null && values.length >= minDomainParts) {
                result = true;

                // Check each part of string
                for (String s : values) {
                    if (s == null || s.trim().length() < minLabelLength) {
                        result = false;
                        break;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Returns true if the host part of the given value (with an optional http:// or https:// prefix and path)
     * is a valid IP address.
     *
     * @param value host or URL to check
     */
    public static boolean isValidHost(final String value) {

        String eventHostNam = value.toLowerCase();

        if (eventHostNam.indexOf("https://") >= 0) {
            int step = eventHostNam.indexOf("https://");
            eventHostNam = eventHostNam.substring(step + "https://".length(), eventHostNam.length());
        } else if (eventHostNam.indexOf("http://") >= 0) {
            eventHostNam = eventHostNam.substring(eventHostNam.indexOf("http://") + "http://".length(), eventHostNam.length());
        }
        final String eventHost = eventHostNam.indexOf("/") >= 0 ? eventHostNam.substring(0, eventHostNam.indexOf("/")) : eventHostNam;


        return inetAddressValidator.isValid(eventHost);
    }

}
