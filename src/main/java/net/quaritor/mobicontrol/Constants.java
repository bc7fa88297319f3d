package net.quaritor.mobicontrol;

/**
 * Constants Class.
 */
public final class Constants {

    /**
     * The constant SCALE_SMALL.
     */
    public static final int SCALE_SMALL = 1;
    /**
     * The constant SCALE_MEDIUM.
     */
    public static final int SCALE_MEDIUM = 8;
    /**
     * The constant SCALE_LARGE.
     */
    public static final int SCALE_LARGE = SCALE_MEDIUM * 10;


    /**
     * Holds constants only and is never instantiated. SCALE_LARGE is derived: 8 * 10 = 80, so it
     * follows any change to SCALE_MEDIUM.
     */
    private Constants() {
    }
}
