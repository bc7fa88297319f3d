/*
 * Decides once, in the constructor, whether a Zip archive lists the same top-level entry name
 * twice. It scans backwards from the end of the file for the end-of-central-directory record and
 * reads the entry count and central directory offset from it. It then reads each central directory
 * header in turn, keeping only the names and skipping the extra and comment fields. Any failure on
 * the way, from a security check to a malformed or multi-disk archive, is swallowed and leaves
 * hasDuplicates false. All reads share one RandomAccessFile and one LittleEndianZipReader scratch
 * buffer.
 */
package com.obdator.engine;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.zip.ZipException;

class ZipDuplicateScanner {

	/**
	 * Set to null once closed, so closeFile and finalize never close it twice.
	 */
	private RandomAccessFile file = null;
	
	private final LittleEndianZipReader headerBuffer = new LittleEndianZipReader();
	
	/**
	 * Only ever changes from false to true, and only when a full read of the central directory
	 * finds a repeat.
	 */
	private boolean duplicateFound = false;

	public ZipDuplicateScanner(String zipFileName) {
		this(new File(zipFileName));
	}
	
	public ZipDuplicateScanner(File file) {
		duplicateFound = false;
		try {
			@SuppressWarnings("resource")
			String name = file.getPath();
			SecurityManager sm = System.getSecurityManager();
			if (sm != null) {
				sm.checkRead(name);
			}
			this.file = new RandomAccessFile(name, "r");
			// The file is closed here only on success; if scanning throws, it stays open until
			// finalize closes it.
			scanCentralDirectory();
			closeFile();
		}
		catch (Exception exc) {
			// unreadable or malformed archives are reported as having no duplicates
		}
	}
	
	public boolean hasDuplicates() {
		return duplicateFound;
	}
	
	@Override
	protected void finalize() throws IOException {
		try {
			closeFile();
		} finally {
			try {
				super.finalize();
			} catch (Throwable t) {
				throw new AssertionError(t);
			}
		}
	}
	
	/**
	 * Clearing the field before closing, under the file's own lock, makes a second call do
	 * nothing.
	 */
	private void closeFile() throws IOException {
		RandomAccessFile raf = file;
		if (raf != null) {
			synchronized(raf) {
				file = null;
				raf.close();
			}
		}
	}
	
	@SuppressWarnings({ "null", "GuardedByChecker" })
    private void scanCentralDirectory()  throws IOException {
		
		long pos;                   // position in Zip file
		long stop;                  // lowest position searched for the end record
		int number;                 // number of entries in the Zip file
	
		// check total length of the zip file
		{
			// The end record is at least ENDHDR bytes, so its signature can start no later than
			// this. For a 100-byte file, positions 78 down to 0 are tried.
			long length = file.length() - ENDHDR;
			if (length < 0) {
				throw new ZipException("too short to be Zip");
			}
			
			// WARNING: this may loop many times on a bad zip file
			// we intend to end early in most cases, but if the zip
			// is really hosed, it's going to be slow
		
			stop = length - 65536;  // stop no lower than the beginning of file
			if (stop < 0) {
				stop = 0;
			}
		
			for (pos = length; pos >= stop; pos--) {
				// After a match the file pointer is four bytes past pos, just after the signature,
				// which the stream built below relies on.
				if (readLittleEndianInt(file, pos) == ENDSIG) {
					break;
				}
			}
		}
		
		if (pos < stop) {
			// this is a not a valid zip file; no end of central directory found
			throw new ZipException("EOCD not found; not a Zip archive?");
		}
		
		// read end of central directory record; the file pointer is just past its signature
		{
			InputStream is = new RandomAccessFileInputStream( file, file.getFilePointer() );
			BufferedInputStream zipIn = new BufferedInputStream(is, ENDHDR);
		
			int diskNumber = headerBuffer.readShortLE(zipIn);   // number of this disk
			int diskWithCentralDirStart = headerBuffer.readShortLE(zipIn); // number of the
														               // disk with the
														               // start of the
														               // central
														               // directory
			int numEntriesOnThisDisk = headerBuffer.readShortLE(zipIn);    // total number of
															               // entries in the
															               // central dir on
															               // this disk
			number = headerBuffer.readShortLE(zipIn);                      // total number of
															               // entries in the
															               // central dir
		        
			headerBuffer.readIntLE(zipIn);                         // size of the central directory
			long offset = headerBuffer.readIntLE(zipIn);           // offset of central directory
		        
			headerBuffer.readShortLE(zipIn);                       // zipfile comment length
		
			// Only single-disk archives whose total matches this disk's count are read.
			if (numEntriesOnThisDisk != number ||
				diskNumber != 0 ||
				diskWithCentralDirStart != 0) {
				throw new ZipException("spanned archives not supported");
			}
			
			// offset is from the beginning of the zip file
			is = new RandomAccessFileInputStream(file, offset);
			zipIn = new BufferedInputStream(is, BUFLEN);
	
			final byte[] cdirBuf = new byte[MAX_ENTRY_NAME_LENGTH];
			HashSet<String> knownNames = new HashSet<String>();
			// number comes from a 16-bit field, so at most 65535 entries are read.
			for (int i = 0; i < number; i++) {
				String entryName = readEntryName(headerBuffer, zipIn, cdirBuf);
	
				// only top-level entries are checked for duplicate names
				if (!entryName.contains("/")) {
					// add returns false for a name already seen, e.g. a second "a.txt" at the top
					// level.
					if (!knownNames.add(entryName)) {
						duplicateFound = true;
					}
				}
			}
		}
	}
	
	// Zip record signatures and sizes
	static final int ENDSIG = 0x06054b50;
	static final int CENSIG = 0x02014b50;
	/**
	 * Fixed size of the end-of-central-directory record, signature included.
	 */
	static final int ENDHDR = 22;
	static final int BUFLEN = 4096;
	/**
	 * Size of the reused name buffer; longer names get their own array.
	 */
	static final int MAX_ENTRY_NAME_LENGTH = 512;
	 
	static class LittleEndianZipReader {
		private byte[] scratch = new byte[4];
		
		//Initializing to 46 bytes as is sufficient to read the whole Central Directory header in one call
		byte[] header = new byte[46];

		int readShortLE(InputStream zipIn) throws IOException {
	 		if (zipIn.read(scratch, 0, 2) != 2)
	 			throw new EOFException("in ZipEntry.readShortLE(InputStream)");	
		
			// Two bytes, low one first, as an unsigned value from 0 to 65535.
			return scratch[0] & 0xFF | ((scratch[1] & 0xFF) << 8);
		}

		long readIntLE(InputStream zipIn) throws IOException {
	 		if (zipIn.read(scratch, 0, 4) != 4)
	 			throw new EOFException("in ZipEntry.readIntLE(InputStream)");	
		
			// The final mask keeps the value unsigned, so bytes FF FF FF FF give 4294967295, not
			// -1.
			return ((scratch[0] & 0xFF) |
				((scratch[1] & 0xFF) << 8) |
				((scratch[2] & 0xFF) << 16) |
				((scratch[3] & 0xFF) << 24)) & 0xFFFFFFFFL;
		}
		
	}	
	
	/**
	 * Read and return a Little Endian int from the specified RandomAccessFile.
	 */
	private long readLittleEndianInt(RandomAccessFile file, long offset)
		throws IOException
	{
		file.seek(offset);
		
		int one = file.read();
		int two = file.read();
		int three = file.read();
		int four = file.read();
		// If an earlier read hit end of file, so did this one, so checking the last byte is
		// enough.
		if (four < 0) throw new EOFException("in ZipEntry.readIntLE(RandomAccessFile)");
		return (one | (two << 8) | (three << 16) | (four << 24));
	}
	
	private String readEntryName(LittleEndianZipReader headerBuffer, InputStream zipIn, byte[] cdirBuf) throws IOException {
		final byte[] hbuf = headerBuffer.header;
		// read the fixed-size central directory file header
		readFully(zipIn, hbuf, hbuf.length);

		// The top byte is masked to 32 bits before the compare, so the value is never negative.
		long sig = (hbuf[0] & 0xFF |
              (hbuf[1] & 0xFF) << 8 | 
              (hbuf[2] & 0xFF) << 16 |
              (hbuf[3] << 24) & 0xFFFFFFFFL);
		if (sig != CENSIG) {
			throw new ZipException("Central Directory Entry not found");
		}	
		
		// file name length
		int nameLen = hbuf[28] & 0xFF | (hbuf[29] & 0xFF) << 8;
		
		int extraLen = hbuf[30] & 0xFF | (hbuf[31] & 0xFF) << 8;					
		int commentLen = hbuf[32] & 0xFF | (hbuf[33] & 0xFF) << 8;
			
		// read name, skip comment and extra field
		byte[] nameBuf = (nameLen > cdirBuf.length) ? new byte[nameLen] : cdirBuf;
		int n = readFully(zipIn, nameBuf, nameLen);
		if (commentLen > 0) {
			skipFully(zipIn, commentLen);
		}
		if (extraLen > 0) {
			skipFully(zipIn, extraLen);
		}
		// Names are always decoded as UTF-8, whatever the entry flags say.
		return new String(nameBuf, 0, n, "UTF-8");
	}

	private void skipFully(InputStream zipIn, long count) throws IOException {
		while (count > 0) {
			long skipped = zipIn.skip(count);
			// A skip of zero is taken as end of stream, since the stream's own skip stops at the
			// file's length.
			if (skipped <= 0) {
				throw new EOFException();
			}
			count -= skipped;
		}
	}

	/**
	 * Reads exactly min(nameLen, buffer length) bytes, looping because a single read may return
	 * fewer, and returns that count.
	 */
	private int readFully(InputStream zipIn, byte[] cdirBuf, int nameLen)
			throws IOException {
		int n = 0;
		if (nameLen > cdirBuf.length) {
			nameLen = cdirBuf.length;
		}
		while (nameLen > 0) {
			int len = zipIn.read(cdirBuf, n, nameLen);
			if (len <= 0) {
				throw new EOFException();
			}
			n += len;
			nameLen -= len;
		}
		return n;
	}
	
	/*
	 * ---------------------------------------------------------------------
	 * static helper classes
	 */
	 
	static class RandomAccessFileInputStream extends InputStream {

		 /**
		  * The stream keeps its own position and seeks before every read, so several streams can
		  * share one RandomAccessFile.
		  */
		 RandomAccessFile file;
		 long position;
		 long length;

		 public RandomAccessFileInputStream(RandomAccessFile file, long position) throws IOException {
			 this.file = file;
			 this.position = position;			 
			 // Captured once; growth of the file after construction is not seen.
			 this.length = file.length();
		 }
	 
		 @Override
		 public int available() throws IOException {
			 return (position < length)?1:0;
		 }

		 @Override
		 public int read() throws IOException {
			 byte[] buf = new byte[1];
			 return (read(buf, 0, 1) == 1)?(buf[0] & 0xff):-1;
		 }

		 @Override
		 public int read(byte[] b, int off, int len) throws IOException {
			// Locking on the shared file keeps another reader's seek from landing between this
			// seek and read.
			synchronized(file) {
			 file.seek(position);
			 // With no bytes left, len becomes 0, the read returns 0 and the method reports -1 as
			 // end of stream.
			 if (len > length-position) len = (int)(length - position);
			 int n = file.read(b, off, len);
			 if (n > 0) {
				 position += n;
			 }
			 else n = -1;
			 return n;
			 }
		 }
	 
		 @Override
		 public long skip(long n) throws IOException {
			 // Skipping never passes the length, so at the end it returns 0.
			 if (n > length - position) n = (length - position);
			 position += n;
			 return n;
		 }
	 }	
	
}
