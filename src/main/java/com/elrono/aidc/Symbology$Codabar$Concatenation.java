package com.elrono.aidc;

/**
 * Values 0 to 2 for Codabar.setConcatenation, which range-checks exactly these.
 */
public class Symbology$Codabar$Concatenation {
	public static final int DISABLE = 0;
	public static final int TRANSMITE_CONCAT_ONLY = 1;
	public static final int TRANSMITE_CONCATE_OR_SINGLE = 2;
	final Symbology$Codabar codabar;
	public Symbology$Codabar$Concatenation(Symbology$Codabar codabar)
	{
		this.codabar = codabar;
	}
}
