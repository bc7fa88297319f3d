package com.elrono.aidc;

/**
 * Each id is one more than its Symbology$CodablockA$Fid counterpart, for example 0x49 against
 * 0x48.
 */
class Symbology$CodablockF$Fid
{
	public static final byte ACTIVATION = 0x41;
	public static final byte CODE_MARK = 0x49;
	public static final byte UDSI = (byte)0xC1;
	final Symbology$CodablockF codablockF;
	private Symbology$CodablockF$Fid(Symbology$CodablockF codablockF)
	{
		this.codablockF = codablockF;
	}
}
