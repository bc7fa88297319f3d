package com.elrono.aidc;

/**
 * Class that contains the possible check digit verification options for Code 39.
 */
public class Symbology$Code39$VerifyCheckDigit 
{
    /**
     * 0 disables checking and 1-3 each select one method. The Code 128 verify setter accepts only
     * 0-1.
     */
    final Symbology$Code39 code39;
    
    /** Disables Check Digit Verification */
    public static final int DISABLE = 0;
    /** Modulo 43 check digit verification */
    public static final int MODULO_43 = 1;
    /** French CIP check digit verification */
    public static final int FRENCH_CIP = 2; 
    /** Italian CPI check digit verification */
    public static final int ITALIAN_CPI = 3;
            
    public Symbology$Code39$VerifyCheckDigit( Symbology$Code39 code39 )
    {
        this.code39 = code39;
    }
    
}
