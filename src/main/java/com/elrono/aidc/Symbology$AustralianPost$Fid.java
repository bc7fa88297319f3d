package com.elrono.aidc;

/**
 * These are field IDs used with facade 52. The private constructor leaves only the constants
 * usable.
 */
class Symbology$AustralianPost$Fid
{
	/**
	 * ACTIVATION, CODE_MARK and UDSI have the same values in the other symbologies' Fid classes.
	 * The facade ID is what tells them apart.
	 */
	public static final byte ACTIVATION = (byte)0x40;
	public static final byte CODE_MARK = (byte)0x48;
	public static final byte UDSI = (byte)0xC0;

	final Symbology$AustralianPost post;

	private Symbology$AustralianPost$Fid(Symbology$AustralianPost post)
	{
		this.post = post;
	}
}
