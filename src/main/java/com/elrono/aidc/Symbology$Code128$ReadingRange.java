package com.elrono.aidc;

/**
 * NORMAL is 0 and EXTENDED is 1, as plain ints.
 */
public class Symbology$Code128$ReadingRange
{
	  public static final int EXTENDED = 1;
	  public static final int NORMAL = 0;
	final Symbology$Code128 code128;

	  public Symbology$Code128$ReadingRange(Symbology$Code128 code128)
	  {
	    this.code128 = code128;
	  }
}
