package com.elrono.aidc;

/**
 * Code11's setter checks 1 to 2, which excludes DISABLE.
 */
public class Symbology$Code128$VerifyCheckDigit
{
	public static final int DISABLE = 0;
	public static final int FRENCH_CIP = 1;
	final Symbology$Code128 code128;

	public Symbology$Code128$VerifyCheckDigit(Symbology$Code128 code128)
	{
		this.code128 = code128;
	}
}
