package net.quaritor.mobicontrol.common;

/** Boolean resource ids. */
public final class BoolRes {
    public static int isTablet = 0x7f0b0000;
}
