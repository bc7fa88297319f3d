package com.elrono.aidc;

/**
 * Same ids as OmniDirectional; file 90 keeps HanXin's fields apart.
 */
class Symbology$HanXin$Fid
{
	public static final byte ACTIVATION = 64;
	public static final byte CODE_MARK = 72;
	public static final byte UDSI = -64;
	final Symbology$HanXin hanXin;
 
	private Symbology$HanXin$Fid(Symbology$HanXin hanXin)
	{
		this.hanXin = hanXin;
	}
}
