package com.elrono.aidc;

/**
 * Values 0 to 2, the same codes as Symbology$Codabar$LengthMode, defined separately for Code11.
 */
public class Symbology$Code11$LengthMode {
	/**
	 * Variable length — length 1 is the minimum. 
	 */
	public static final int LENGTH_1_MINIMUM = 0;
	/**
	 * Fixed length, up to three different lengths. 
	 */
	public static final int LENGTH_1_2_3_FIXED = 1;
	/**
	 * Length 1 is the minimum and length 2 the maximum. 
	 */
	public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
	
	final Symbology$Code11 code;
	public Symbology$Code11$LengthMode(Symbology$Code11 code)
	{
		this.code = code;
	}
}
