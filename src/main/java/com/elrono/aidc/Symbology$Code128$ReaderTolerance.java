package com.elrono.aidc;

/**
 * Order runs backwards: HIGH is 0 and LOW is 2.
 */
public class Symbology$Code128$ReaderTolerance
{
	public static final int HIGH = 0;
	public static final int LOW = 2;
	public static final int MEDIUM = 1;
	final Symbology$Code128 code128;

	public Symbology$Code128$ReaderTolerance(Symbology$Code128 code128)
	{
		this.code128 = code128;
	}
}
