package com.elrono.aidc;

/**
 * Each id is one below its Expanded counterpart in file 79.
 */
class Symbology$Gs1DataBarLimited$Fid
{
	public static final byte ACTIVATION = 65;
	public static final byte CODE_MARK = 73;
	public static final byte UDSI = -63;
	final Symbology$Gs1DataBarLimited limited;
 
	private Symbology$Gs1DataBarLimited$Fid(Symbology$Gs1DataBarLimited limited)
	{
		this.limited = limited;
	}
}
