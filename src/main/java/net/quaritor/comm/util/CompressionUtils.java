package net.quaritor.comm.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import net.quaritor.mobicontrol.util.StreamUtils;

public final class CompressionUtils {

	/** Decompression buffer size. */
	private static final int BUFFER_SIZE = 0x4000; // 16KB

	/** Ensure non-instantiability */
	private CompressionUtils() { }

	/**
	 * Compresses/deflates provided byte data.
	 * @param data byte[], not null
	 * @return compressed/defalted byte[] or null if error occurred
	 */
	public static byte[] compress(byte[] data, int offset, int length) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DeflaterOutputStream deflaterOS = new DeflaterOutputStream(baos);

		try {
			// offset and length must lie within data, or an uncaught IndexOutOfBoundsException
			// escapes.
			deflaterOS.write(data, offset, length);
			// close() finishes the deflater and writes the trailing bytes; reading baos before it
			// would give incomplete output.
			deflaterOS.close();
		} catch (IOException e) {
			Log.e("soti", "compressData failed", e);
			return null;
		}
		return baos.toByteArray();
	}

	/**
	 * 
	 * @param zipped {@link InputStream} of compressed byte[] data
	 * @return As byte[] data, or null if error occurred
	 */
	public static byte[] decompress(InputStream zipped){

		InflaterInputStream in = new InflaterInputStream(zipped);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[BUFFER_SIZE];			
	        // Stops when read returns -1 at end of stream.
	        for (int actual = in.read(buf, 0, BUFFER_SIZE); actual > 0; actual = in.read(buf, 0, BUFFER_SIZE))
	        	out.write(buf, 0, actual);	
		} catch (IOException e) {
			Log.e("soti", "data decompression failed", e);
			return null;
	    }
		finally {
			// Closing the inflater also closes the caller's zipped stream.
			StreamUtils.closeQuietly(in);
		}
		return out.toByteArray(); 
	}
}
