package com.elrono.aidc;

/**
 * Plain int codes for ISBT concatenated transmission; DISABLE is zero.
 */
public class Symbology$Code128$ISBTConcatTrans
{
	public static final int CONCATENATED_CODES = 1;
	public static final int CONCAT_OR_SINGLE_CODES = 2;
	public static final int DISABLE = 0;
	final Symbology$Code128 code128;

	public Symbology$Code128$ISBTConcatTrans(Symbology$Code128 code128)
	{
		this.code128 = code128;
	}
}
