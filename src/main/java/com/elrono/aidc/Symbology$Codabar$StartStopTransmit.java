package com.elrono.aidc;

/**
 * Values 0 to 4 for Codabar.setStartStopTransmit, whose range check uses exactly these bounds.
 */
public class Symbology$Codabar$StartStopTransmit {
	/**
	 * No start or stop characters are transmitted. 
	 */
	public static final int DISABLE = 0;
	/**
	 * Transmit as a, b, c, d 
	 */
	public static final int a_b_c_d = 1;
	/**
	 * Transmit as A, B, C, D 
	 */
	public static final int A_B_C_D = 2;
	/**
	 * Transmit as a, b, c, d, t, n, *, e 
	 */
	public static final int a_b_c_d_t_n_ASTERICK_e = 3;
	/**
	 * Transmit as DC1, DC2, DC3, DC4 
	 */
	public static final int DC1_DC2_DC3_DC4 = 4;
	final Symbology$Codabar codabar;
	public Symbology$Codabar$StartStopTransmit(Symbology$Codabar codabar)
	{
		this.codabar = codabar;
	}
}
