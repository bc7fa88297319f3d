package com.elrono.aidc;

/**
 * Class that contains the possible length mode options for Code 39.
 */
public class Symbology$Code39$LengthMode 
{
    /**
     * The codes 0-2 match the range that the Code 128 setLengthMode accepts. Only mode 1 treats
     * all three lengths as fixed values.
     */
    final Symbology$Code39 code39;
    
    /** LENGTH1 is the minimum length. */
    public static final int LENGTH_1_MINIMUM = 0;
    /** LENGTH1, LENGTH2 and LENGTH3 are fixed lengths. */
    public static final int LENGTH_1_2_3_FIXED = 1;
    /** LENGTH1 is the minimum and LENGTH2 the maximum length. */
    public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
            
    public Symbology$Code39$LengthMode( Symbology$Code39 code39 )
    {
        this.code39 = code39;
    }
}
