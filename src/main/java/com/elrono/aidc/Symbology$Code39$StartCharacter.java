package com.elrono.aidc;

/**
 * Class that contains the possible start character options for Code 39.
 */
public class Symbology$Code39$StartCharacter 
{
    /**
     * The codes start at 1, with no 0 option. 3 equals 1 | 2, the bitwise OR of the dollar-only
     * and asterisk-only codes.
     */
    final Symbology$Code39 code39;
    
    /** Dollar Only Start Character. */ 
	public static final int DOLLAR_ONLY = 1;
	/** Asterick Only Start Character. */
	public static final int ASTERICK_ONLY = 2;
	/** Dollar and Asterick Start Character. */
	public static final int DOLLAR_AND_ASTERICK = 3;
        
    public Symbology$Code39$StartCharacter( Symbology$Code39 code39 )
    {
        this.code39 = code39;
    }

}
