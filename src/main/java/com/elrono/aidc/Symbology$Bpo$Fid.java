package com.elrono.aidc;

/**
 * These are field IDs used with facade 50. CHECK_DIGIT_TRANSMISSION (0x54) is the one field Bpo
 * adds over the other postal symbologies.
 */
class Symbology$Bpo$Fid
{
	public static final byte ACTIVATION = (byte)0x40;
	public static final byte CODE_MARK = (byte)0x48;
	public static final byte CHECK_DIGIT_TRANSMISSION = (byte)0x54;
	public static final byte UDSI = (byte)0xC0;

	final Symbology$Bpo bpo;

	private Symbology$Bpo$Fid(Symbology$Bpo bpo)
	{
		this.bpo = bpo;
	}
}
