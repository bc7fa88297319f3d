package com.elrono.aidc;

/**
 * Plain int flag values: DISABLE is 0 and ENABLE is 1.
 */
public class Symbology$Code128$UnconventionalGS1With128
{
	public static final int DISABLE = 0;
	public static final int ENABLE = 1;
	final Symbology$Code128 code128;

	public Symbology$Code128$UnconventionalGS1With128(Symbology$Code128 code128)
	{
		this.code128 = code128;
	}
}
