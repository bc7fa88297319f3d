package com.elrono.aidc;

/**
 * Code11.setLengthMode accepts exactly this 0 to 2 range.
 */
public class Symbology$Code128$LengthMode
{
	public static final int LENGTH_1_2_3_FIXED = 1;
	public static final int LENGTH_1_MINIMUM = 0;
	public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
	final Symbology$Code128 code128;

	public Symbology$Code128$LengthMode(Symbology$Code128 code128)
	{
		this.code128 = code128;
	}
}
