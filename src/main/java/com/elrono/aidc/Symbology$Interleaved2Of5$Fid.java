package com.elrono.aidc;

/**
 * LENGTH_1 to LENGTH_3 are consecutive (80, 81, 82), with LENGTH_MODE at 83. UDSI shares -64 with
 * other symbologies' Fid classes.
 */
class Symbology$Interleaved2Of5$Fid
{
	public static final byte ACTIVATION = 64;
	public static final byte CODE_MARK = 72;
	public static final byte READING_RANGE = 71;
	public static final byte LENGTH_MODE = 83;
	public static final byte LENGTH_1 = 80;
	public static final byte LENGTH_2 = 81;
	public static final byte LENGTH_3 = 82;
	public static final byte CHECK_DIGIT_TRANSMISSION = 84;
	public static final byte CHECK_DIGIT_VERIFICATION = 76;
	public static final byte READING_TOLERANCE = 79;
	public static final byte UDSI = -64;
	final Symbology$Interleaved2Of5 interleaved2Of5;
 
	private Symbology$Interleaved2Of5$Fid(Symbology$Interleaved2Of5 interleaved2Of5)
	{
		this.interleaved2Of5 = interleaved2Of5;
	}
}
