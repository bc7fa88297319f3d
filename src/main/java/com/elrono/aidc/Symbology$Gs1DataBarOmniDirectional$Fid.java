package com.elrono.aidc;

/**
 * Lowest of the three DataBar id sets in file 79: 64, 72 and -64.
 */
class Symbology$Gs1DataBarOmniDirectional$Fid
{
	public static final byte ACTIVATION = 64;
	public static final byte CODE_MARK = 72;
	public static final byte UDSI = -64;
	final Symbology$Gs1DataBarOmniDirectional omniDirectional;
 
	private Symbology$Gs1DataBarOmniDirectional$Fid(Symbology$Gs1DataBarOmniDirectional omniDirectional)
	{
		this.omniDirectional = omniDirectional;
	}
}
