/*
 * Lists integer result codes as constants: 0 plus values from 801 to 1030, clustered in groups
 * such as 80x, 90x, 92x, 93x and 95x.
 */
package net.quaritor;

public final class ResultCodes {
    /**
     * Declaration order is not numeric: 940 to 1030 come first, then 0 and 801 to 932; the order
     * has no effect on the values.
     */
    public static final int VALUE_940 = 940;
    public static final int VALUE_941 = 941;
    public static final int VALUE_942 = 942;
    public static final int VALUE_950 = 950;
    public static final int VALUE_951 = 951;
    public static final int VALUE_952 = 952;
    public static final int VALUE_953 = 953;
    public static final int VALUE_954 = 954;
    public static final int VALUE_980 = 980;
    public static final int VALUE_990 = 990;
    public static final int VALUE_1000 = 1000;
    public static final int VALUE_1010 = 1010;
    public static final int VALUE_1020 = 1020;
    public static final int VALUE_1030 = 1030;
    /**
     * The only code outside the 801 to 1030 span.
     */
    public static final int VALUE_0 = 0;
    public static final int VALUE_801 = 801;
    public static final int VALUE_802 = 802;
    public static final int VALUE_803 = 803;
    public static final int VALUE_804 = 804;
    public static final int VALUE_805 = 805;
    public static final int VALUE_806 = 806;
    public static final int VALUE_807 = 807;
    public static final int VALUE_810 = 810;
    public static final int VALUE_811 = 811;
    public static final int VALUE_820 = 820;
    public static final int VALUE_830 = 830;
    public static final int VALUE_900 = 900;
    /**
     * DeviceErrorCodes.VALUE_901 has the same number, so an int alone cannot show which of the two
     * sets it came from.
     */
    public static final int VALUE_901 = 901;
    public static final int VALUE_902 = 902;
    public static final int VALUE_903 = 903;
    public static final int VALUE_904 = 904;
    public static final int VALUE_910 = 910;
    public static final int VALUE_911 = 911;
    /**
     * The values are sparse: 923 to 927 skip 926, so a range test such as code >= 923 && code <=
     * 927 also accepts an undefined code.
     */
    public static final int VALUE_923 = 923;
    public static final int VALUE_924 = 924;
    public static final int VALUE_925 = 925;
    public static final int VALUE_927 = 927;
    public static final int VALUE_930 = 930;
    public static final int VALUE_931 = 931;
    public static final int VALUE_932 = 932;

    private ResultCodes() {
    }
}
