package com.elrono.aidc;

/**
 * These are field IDs used with facade 83. Aztec has three fields here that the postal symbologies
 * lack: structured append, runes and GS1-128 emulation.
 */
class Symbology$Aztec$Fid
{
	public static final byte ACTIVATION = (byte)0x40;
	public static final byte STRUCTURED_APPEND = (byte)0x41;
	public static final byte RUNES = (byte)0x42;
	public static final byte GS1_128_EMULATION = (byte)0x43;
	public static final byte STRUCTURED_APPEND_HEADER_TRANSMISSION = (byte)0x46;
	public static final byte CODE_MARK = (byte)0x48;
	public static final byte UDSI = (byte)0xC0;

	final Symbology$Aztec aztec;

	private Symbology$Aztec$Fid(Symbology$Aztec aztec)
	{
		this.aztec = aztec;
	}
}
