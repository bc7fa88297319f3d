package com.elrono.aidc;

/**
 * Plain int constants, of which only 0 and 1 are named.
 */
public class Symbology$Interleaved2Of5$ReadingRange
{
	public static final int NORMAL = 0;
	public static final int EXTENDED = 1;
	final Symbology$Interleaved2Of5 interleaved2Of5;
	
	public Symbology$Interleaved2Of5$ReadingRange(Symbology$Interleaved2Of5 interleaved2Of5)
	{
		this.interleaved2Of5 = interleaved2Of5;
	}
}
