/*
 * VpnType tagged "X" that holds two strings given at construction and returns them unchanged from
 * its getters.
 */
package net.quaritor.mobicontrol.vpn;

public class PlainVpnType extends VpnType {

    public static final String TYPE = "X";

    private final String firstValue;
    private final String secondValue;

    public PlainVpnType(final String first, final String second) {
        super(TYPE);
        this.firstValue = first;
        this.secondValue = second;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

}
