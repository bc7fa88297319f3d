/*
 * Converts byte arrays to and from upper-case hex strings, two digits per byte, and decodes a hex
 * string as UTF-8 text.
 */
package net.quaritor.mobicontrol.util;

import com.google.common.base.Charsets;

import java.io.ByteArrayOutputStream;

public class HexCodec
{
    private static final int BYTE_MASK = 0xFF;
    private static final int HEX_RADIX = 16;

    private HexCodec()
    {
    }

    public static String toHex( byte[] bytes )
    {
        final StringBuilder b = new StringBuilder();

        for ( byte aByte : bytes )
        {
            final int value = aByte & BYTE_MASK;
            // High digit first: 0xAB becomes 171, and 171 / 16 = 10 and 171 % 16 = 11 give 'A'
            // then 'B'.
            b.append( toHexDigit( value / HEX_RADIX ) ).append( toHexDigit( value % HEX_RADIX ) );
        }

        return b.toString();
    }

    private static char toHexDigit( int value )
    {
        return Integer.toHexString( value )
                .toUpperCase()
                .charAt( 0 );
    }

    public static byte[] fromHex( String value )
    {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();

        // Reads two digits at a time, so the length must be even: an odd length makes substring
        // throw, and a non-hex pair throws NumberFormatException.
        for ( int i = 0; i < value.length(); i += 2 )
        {
            bo.write( Integer.parseInt( value.substring( i, i + 2 ), HEX_RADIX ) );
        }

        return bo.toByteArray();
    }

    public static String hexToUtf8( String hex )
    {
        return new String( fromHex( hex ), Charsets.UTF_8 );
    }
}
