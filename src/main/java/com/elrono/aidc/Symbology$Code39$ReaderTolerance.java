package com.elrono.aidc;

/**
 * Class that contains the possible reader tolerance options for Code 39.
 */
public class Symbology$Code39$ReaderTolerance 
{
    /**
     * The order is inverted: a higher code means lower tolerance, with 0 as HIGH and 2 as LOW.
     */
    final Symbology$Code39 code39;
    
    /** High reader tolerance. */
    public static final int HIGH = 0;
    /** Medium reader tolerance. */
    public static final int MEDIUM = 1;
    /** Low reader tolerance. */
    public static final int LOW = 2;
            
    public Symbology$Code39$ReaderTolerance( Symbology$Code39 code39 )
    {
        this.code39 = code39;
    } 
    
}
