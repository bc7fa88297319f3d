package com.elrono.aidc;

/**
 * Field ids for Codabar. The constructor is private, so only the static constants are used.
 */
class Symbology$Codabar$Fid
{
	
	public static final byte ACTIVATION = 0x40;
	public static final byte CODE_MARK = 0x48;
	public static final byte CHECK_DIGIT_VERIFICATION = 0x4c;
	public static final byte LENGTH_1 = 0x50;
	public static final byte LENGTH_2 = 0x51;
	public static final byte LENGTH_3 = 0x52;
	public static final byte LENGTH_MODE = 0x53;
	public static final byte CHECK_DIGIT_TRANSMISSION = 0x54;
	public static final byte START_STOP_TRANSMISSION = 0x58;
	public static final byte CLSI_LIBRARY_SYSTEM = 0x59;
	public static final byte CANCATENATION = 0x5A;
	public static final byte CONCATENATION_MODE = 0x5B;
	/**
	 * 0xC0 is 192, above the byte maximum of 127, so the cast stores -64.
	 */
	public static final byte UDSI = (byte)0xC0;
	final Symbology$Codabar codabar;
	private Symbology$Codabar$Fid(Symbology$Codabar codabar)
	{
		this.codabar = codabar;
	}
}
