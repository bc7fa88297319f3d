package com.elrono.aidc;

/**
 * Field byte ids for Code 128 settings. The private constructor means only the static constants
 * are usable.
 */
class Symbology$Code128$Fid
{
	public static final byte CHECK_DIGIT_VERIFICATION = 76;
	public static final byte CODE128_ACTIVATION = 64;
	public static final byte CODE128_CODE_MARK = 72;
	/**
	 * -64 and -63 are 0xC0 and 0xC1 as unsigned bytes, because Java bytes are signed.
	 */
	public static final byte CODE128_UDSI = -64;
	public static final byte FNC1_SEPARATOR_CHARACTER = 89;
	public static final byte GS1_128UDSI = -63;
	public static final byte GS1_128_ACTTIVATION = 66;
	public static final byte GS1_128_CODE_MARK = 73;
	public static final byte GS1_128_IDENTIFIER = 88;
	public static final byte GTIN_PROCESSION_FOR_GS1_128 = 96;
	public static final byte ISBT_128_ACTIVATION = 65;
	public static final byte ISBT_128_CONCATENATION = 91;
	public static final byte ISBT_128_CONCATENATION_TRANSMISSION = 90;
	public static final byte LENGTH_1 = 80;
	public static final byte LENGTH_2 = 81;
	public static final byte LENGTH_3 = 82;
	public static final byte LENGTH_MODE = 83;
	public static final byte READING_RANGE = 71;
	public static final byte READING_TOLERANCE = 79;
	public static final byte UNCONVENTIONAL_GS1_128 = 67;
	final Symbology$Code128 code128;

	private Symbology$Code128$Fid(Symbology$Code128 code128)
	{
		this.code128 = code128;
	}
}
