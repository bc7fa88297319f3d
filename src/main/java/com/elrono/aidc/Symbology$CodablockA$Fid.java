package com.elrono.aidc;

/**
 * Field ids used by Symbology$CodablockA under the leading id 77.
 */
class Symbology$CodablockA$Fid
{
	
	public static final byte ACTIVATION = 0x40;
	public static final byte CODE_MARK = 0x48;
	public static final byte UDSI = (byte)0xC0;
	final Symbology$CodablockA codablockA;
	private Symbology$CodablockA$Fid(Symbology$CodablockA codablockA)
	{
		this.codablockA = codablockA;
	}
}
