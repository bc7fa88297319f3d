package com.elrono.aidc;

/**
 * These hold the same byte values as the matching Codabar fields, for example LENGTH_1 0x50 and
 * UDSI (byte)0xC0, which is -64.
 */
class Symbology$Code11$Fid
{
	public static final byte ACTIVATION = 0x40;
	public static final byte CODE_MARK = 0x48;
	public static final byte UDSI = ((byte)0xC0);
	public static final byte CHECK_DIGIT_VERIFICATION = 0x4C;
	public static final byte CEHCK_DIGIT_TRANSMISSION = 0x54;
	public static final byte LENGTH_1 = 0x50;
	public static final byte LENGTH_2 = 0x51;
	public static final byte LENGTH_3 = 0x52;
	public static final byte LENGTH_MODE = 0x53;
	final Symbology$Code11 code;
	private Symbology$Code11$Fid(Symbology$Code11 code)
	{
		this.code = code;
	}
}
