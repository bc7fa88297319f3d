package com.elrono.aidc;

/**
 * This class contains the individual field IDs for the Code 39
 *
 */
class Symbology$Code39$Fid
{
	/**
	 * These are field IDs within a symbology's category. Code 128 passes the same values in
	 * decimal, for example 0x40 = 64 for activation.
	 */
	public static final byte ACTIVATION                     = (byte) 0x40; // - enable / disable
	public static final byte CODE_MARK                      = (byte) 0x48; // - special characters
    public static final byte READING_RANGE                  = (byte) 0x47; // - switching between normal and extended reading range
    public static final byte CHECK_DIGIT_VERIFICATION       = (byte) 0x4C; // - check digit verification
    public static final byte CHECK_DIGIT_TRANSMISSION       = (byte) 0x54; // - check digit transmission
    /**
     * 0xC0 is 192, above Byte.MAX_VALUE, so the cast stores -64.
     */
    public static final byte UDSI                           = (byte) 0xC0; // - user definable symbology ID
    public static final byte UNCONVENTIONAL                 = (byte) 0x43;
	public static final byte LENGTH_1                       = (byte) 0x50; // - data length 1
	public static final byte LENGTH_2                       = (byte) 0x51; // - data length 2
	public static final byte LENGTH_3                       = (byte) 0x52; // - data length 3
	public static final byte LENGTH_MODE                    = (byte) 0x53; // - data length mode
	public static final byte FULL_ASCII_CONVERSION          = (byte) 0x5A; // - full ascii
    public static final byte TRIOPTIC_START_STOP_TRANSMISSION = (byte) 0x58; // - trioptic start/stop transmission
    public static final byte ACCEPTED_START_CHARACTER       = (byte) 0x59; // - accepted start character
    public static final byte TRIOPTIC_READING_TOLERANCE     = (byte) 0x4F; // - trioptic reading tolerance
	
    /**
     * The constructor is private, so no instance can be created outside this class. The IDs are
     * used only through the static constants.
     */
    private Symbology$Code39$Fid( Symbology$Code39 code39 )
	{
		this.code39 = code39;
	}
	
	final Symbology$Code39 code39;
}
