package com.elrono.aidc;

/**
 * Class that contains the possible full ASCII conversion options for Code 39.
 */
public class Symbology$Code39$FullAsciiConversion 
{
    /**
     * The int codes are static. Each instance only holds a code39 reference, which nothing here
     * reads.
     */
    final Symbology$Code39 code39;
    
	/** Disables Full ASCII Conversion */
    public static final int DISABLE = 0;
    /** Enables Full ASCII Conversion */
    public static final int ENABLE = 1;
            
    public Symbology$Code39$FullAsciiConversion( Symbology$Code39 code39 )
    {
        this.code39 = code39;
    } 
    
}
