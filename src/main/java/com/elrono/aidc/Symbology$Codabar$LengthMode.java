package com.elrono.aidc;

/**
 * Values 0 to 2 for Codabar.setLengthMode. The lengths themselves are written by setLength1 to
 * setLength3.
 */
public class Symbology$Codabar$LengthMode {
	/**
	 * Variable length — length 1 is the minimum. 
	 */
	public static final int LENGHT_1_MINIMUM = 0;
	/**
	 * Fixed length, up to three different lengths. 
	 */
	public static final int LENGTH_1_2_3_FIXED = 1;
	/**
	 * Length 1 is the minimum and length 2 the maximum. 
	 */
	public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
	final Symbology$Codabar codabar;
	public Symbology$Codabar$LengthMode(Symbology$Codabar codabar)
	{
		this.codabar = codabar;
	}
}
