package com.elrono.aidc;

/**
 * Same ids as HanXin; file 57 keeps Infomail's fields apart.
 */
class Symbology$Infomail$Fid
{
	public static final byte ACTIVATION = 64;
	public static final byte CODE_MARK = 72;
	public static final byte UDSI = -64;
	final Symbology$Infomail infomail;
 
	private Symbology$Infomail$Fid(Symbology$Infomail infomail)
	{
		this.infomail = infomail;
	}
}
