package com.elrono.aidc;

/**
 * Values 0 to 2 for Codabar.setConcatenationMode, which range-checks exactly these.
 */
public class Symbology$Codabar$ConcatenationMode {
	public static final int NO_RESTRICTION = 0;
	public static final int SECOND_CODE_EQUALS_FIRST_CODE_START = 1;
	public static final int ABC = 2;
	final Symbology$Codabar codabar;
	public Symbology$Codabar$ConcatenationMode(Symbology$Codabar codabar)
	{
		this.codabar = codabar;
	}
}
