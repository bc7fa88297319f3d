package com.elrono.aidc;

/**
 * Same ids as Infomail; file 58 keeps these fields apart.
 */
class Symbology$IntelligentMail$Fid
{
	public static final byte ACTIVATION = 64;
	public static final byte CODE_MARK = 72;
	public static final byte UDSI = -64;
	final Symbology$IntelligentMail intelligentMail;
 
	private Symbology$IntelligentMail$Fid(Symbology$IntelligentMail intelligentMail)
	{
		this.intelligentMail = intelligentMail;
	}
}
