package com.elrono.aidc;

/**
 * Number of check digits verified. There is no constant for zero.
 */
public class Symbology$Code11$VerifyCheckDigit {
	/**
	 * Verifies one check digit. 
	 */
	public static final int ONE_DIGIT = 1;
	/**
	 * Verifies two check digits. 
	 */
	public static final int TOW_DIGITS = 2;
	final Symbology$Code11 code;
	public Symbology$Code11$VerifyCheckDigit(Symbology$Code11 code)
	{
		this.code = code;
	}
}
