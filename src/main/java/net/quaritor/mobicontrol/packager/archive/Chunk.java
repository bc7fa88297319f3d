package net.quaritor.mobicontrol.packager.archive;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.macro.ApplicationRegistry;

/**
 * One entry of the package index: where its bytes sit in the data area, their sizes, and where
 * they go on extraction.
 */
public final class Chunk
{
	private final int index;	
	private final int offset;
	private final int compressedSize;
	private final int uncompressedSize;
	private final String destination;
	private final boolean terminator;
	private final int flags;
	private boolean extracted;
	private String unpackedPath;
	
	/**
	 * Reads a chunk entry from the index. The terminator entry carries no flags.
	 */
	Chunk(final WireBuffer reader, final int index,final ApplicationRegistry decoder) throws IOException
	{
		this.index = index;
		// Offset is counted from the start of the data area (FileHeader.getDataOffset()), not from
		// the start of the file.
		this.offset = reader.readInt();
		// Both sizes are read as unsigned 16-bit values, so one chunk holds at most 65535 bytes.
		this.compressedSize = reader.readUnsignedShort();
		this.uncompressedSize = reader.readUnsignedShort();
		// Backslashes become File.separator before the check below, so on Android an entry written
		// as "*\" also counts as the terminator.
		String destinationPath = PathUtils.normalizePath(reader.readString());
		// The terminator entry has no flags field, so reading flags for it would consume bytes of
		// the next entry.
		if ("*/".equals(destinationPath))
		{
			this.destination = destinationPath;
			this.terminator = true;
			this.flags = 0;
		}
		else
		{
			this.destination = decoder.expand(destinationPath);
			this.terminator = false;
			this.flags = reader.readUnsignedShort();
		}
	}

	static Chunk read(final WireBuffer reader, final int index,    final ApplicationRegistry decoder) throws IOException
	{
		return new Chunk(reader, index,decoder);
	}

	/**
	 * Sets the extracted flag.
	 *
	 * @param isExtracted the new value of the extracted flag.
	 */
	public void setExtracted(final boolean isExtracted)
	{
		// parseIndex sets this only on the entry just before a terminator; while it is true,
		// getChunkChain also appends the next index entry.
		this.extracted = isExtracted;
	}

	/**
	 * Checks for an unpacked indicator.
	 *
	 * @return true if the extracted flag is set.
	 */
	public boolean isUnpacked()
	{
		// Same value as isExtracted(); getChunkChain uses it to decide whether the next index
		// entry belongs to the same chain.
		return (isExtracted());
	}

	/**
	 * Checks for a flag.
	 *
	 * @param mask The chunk flags to check.
	 * @return true if any of the masked bits are set.
	 */
	public boolean hasFlag(final int mask)
	{
		// True when any bit of mask is set, not all of them; pass a single bit to test one flag.
		return ((flags & mask) != 0);
	}

	/**
	 * Sets the unpacked destination path.
	 *
	 * @param unpackedPath path to chunk for actual extracted chunk
	 */
	void setUnpackedPath(String unpackedPath)
	{
		this.unpackedPath = unpackedPath;
	}

	public String getUnpackedPath()
	{
		return unpackedPath;
	}

	// Accessors
	
	/**
	 * Checks to see if the chunk destination is an APK.
	 *
	 * @return true if the destination ends with ".apk"
	 */
	public boolean isApk()
	{
		// Case-insensitive, so "App.APK" also counts as an APK.
		return (getDestination().toLowerCase().endsWith(".apk"));
	}

	/**
	 * Checks to see if the chunk destination is a script.
	 *
	 * @return true if the destination begins with |/
	 */
	public boolean isScript()
	{
		// Tests the resolved destination, so a script is recognized only if resolve() leaves the
		// "|/" prefix in place.
		return (getDestination().startsWith(PackageFile.SCRIPT_PREFIX));
	}

	/**
	 * Checks to see if the chunk is the terminator chunk.
	 *
	 * @return true if the chunk is the terminator.
	 */
	public boolean isTerminator()
	{
		return (this.terminator);
	}

	/**
	 * Gets a string that describes the chunk contents.
	 *
	 * @return A String that describes the chunk contents.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();

		builder.append("Chunk [");
		builder.append("Offset: ").append(getOffset());
		builder.append(", compressed: ").append(getCompressedSize());
		builder.append(", uncompressed: ").append(getUncompressedSize());
		builder.append(", destination: ").append(getDestination());
		// Prints null until extraction has set the path.
		builder.append(", unpackedPath: ").append(this.unpackedPath);
		builder.append(", Flags: ").append(Integer.toHexString(this.flags));
		builder.append("]");

		return (builder.toString());
	}

	/**
	 * Checks to see if the chunk contents are not encrypted.
	 *
	 * @return True if flag 0x80 is not set.
	 */
	public boolean isUnencrypted()
	{
		// A flags value of zero, which every terminator has, reads as unencrypted.
		return ((this.flags & 0x80) == 0);
	}

	/**
	 * Checks to see if flag 0x40 is set.
	 *
	 * @return true if the flag is set.
	 */
	public boolean hasFlag64()
	{
		return ((this.flags & 0x40) != 0);
	}

	/**
	 * Checks to see if flag 0x08 is set.
	 *
	 * @return true if the flag is set.
	 */
	public boolean hasFlag8()
	{
		return (hasFlag(8));
	}

	/**
	 * @return the chunk's offset
	 */
	public int getOffset()
	{
		return offset;
	}

	/**
	 * @return the compressedSize of the chunk contents in bytes
	 */
	public int getCompressedSize()
	{
		return compressedSize;
	}

	/**
	 * @return the uncompressedSize of the chunk contents
	 */
	public int getUncompressedSize()
	{
		return uncompressedSize;
	}

	/**
	 * @return the destination of the chunk
	 */
	public String getDestination()
	{
		return destination;
	}


	/**
	 * @return the extracted flag.
	 */
	public boolean isExtracted()
	{
		return extracted;
	}

	/**
	 * @return The chunk index.
	 */
	public int getIndex()
	{
		// Position in the index; getChunkChain uses it to find the following entry.
		return index;
	}
}
