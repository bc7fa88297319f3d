package com.elrono.aidc;

/**
 * Plain int constants, not an enum, so nothing limits a value to 0, 1 or 2.
 */
public class Symbology$Interleaved2Of5$LengthMode
{
	public static final int LENGTH_1_MINIMUM = 0;
	public static final int LENGTH_1_2_3_FIXED = 1;
	public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
	final Symbology$Interleaved2Of5 interleaved2Of5;
	
	public Symbology$Interleaved2Of5$LengthMode(Symbology$Interleaved2Of5 interleaved2Of5)
	{
		this.interleaved2Of5 = interleaved2Of5;
	}
}
