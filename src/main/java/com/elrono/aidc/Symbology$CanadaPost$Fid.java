package com.elrono.aidc;

/**
 * These are field IDs used with facade 51. They have the same values as the Australian Post
 * fields; only the facade ID differs.
 */
class Symbology$CanadaPost$Fid
{
	public static final byte ACTIVATION = (byte)0x40;
	public static final byte CODE_MARK = (byte)0x48;
	public static final byte UDSI = (byte)0xC0;

	final Symbology$CanadaPost post;

	private Symbology$CanadaPost$Fid(Symbology$CanadaPost post)
	{
		this.post = post;
	}
}
