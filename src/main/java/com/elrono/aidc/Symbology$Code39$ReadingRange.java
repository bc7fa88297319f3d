package com.elrono.aidc;

/**
 * Class that contains the possible reading range options for Code 39.
 */
public class Symbology$Code39$ReadingRange 
{
	/**
	 * The values 0 and 1 match the 0-1 range that Code 128 accepts for its reading range.
	 */
	final Symbology$Code39 code39;
	
	/** Normal reading range */
	public static final int NORMAL = 0;
	/** Extended reading range */
	public static final int EXTENDED = 1;
	
	public Symbology$Code39$ReadingRange( Symbology$Code39 code39 )
	{
		this.code39 = code39;
	}

}
