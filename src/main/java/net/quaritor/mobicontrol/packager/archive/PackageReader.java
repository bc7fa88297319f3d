/*
 * Reads the index of an opened package and serves chunk data from the same RandomAccessFile. open
 * chooses the compressed or plain subclass by the header flag and calls load, which reads the
 * payload through the subclass and then parses the header string and chunk entries. Chunk lists
 * are produced by filtering the parsed entries. Chunk bytes are read by seeking to the data offset
 * plus the chunk offset, unmasking them when the package is encrypted, and inflating them when it
 * is compressed. Size queries add up uncompressed chunk sizes to check free storage space.
 */
package net.quaritor.mobicontrol.packager.archive;

import android.os.StatFs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.macro.ApplicationRegistry;
import net.quaritor.mobicontrol.packager.exceptions.PackageException;
import net.quaritor.mobicontrol.packager.exceptions.UnsupportedPlatformException;
import net.quaritor.mobicontrol.packager.exceptions.UnsupportedProcessorException;
import net.quaritor.mobicontrol.packager.exceptions.UnsupportedVersionException;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.DeviceInfo;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;

public abstract class PackageReader {
    @ApiMarker
    static final byte XOR_KEY = (byte) 0x95;
    private final FileHeader fileHeader;
    private final Environment2 storage;
    private final RandomAccessFile file;
    private final ApplicationRegistry decoder;
    private PackageHeader header;
    /**
     * Index entries in file order; a chunk's index equals its position here, which getChunkChain
     * relies on when it steps forward.
     */
    private List<Chunk> chunks;

    protected PackageReader(final RandomAccessFile file, final FileHeader fileHeader, final Environment2 storage, final ApplicationRegistry decoder) {
        this.file = file;
        this.fileHeader = fileHeader;
        this.storage = storage;
        this.decoder = decoder;
    }

    /**
     * load runs straight away, so any returned reader already has its header and chunks parsed.
     */
    public static PackageReader open(final RandomAccessFile file, final FileHeader fileHeader, final Environment2 storage, final ApplicationRegistry decoder) throws DataFormatException, IOException, PackageException {
        final PackageReader reader;
        if (fileHeader.isCompressed()) {
            reader = new CompressedPackageReader(file, fileHeader, storage, decoder);
        } else {
            reader = new PlainPackageReader(file, fileHeader, storage, decoder);
        }
        reader.load();
        return reader;
    }

    protected abstract byte[] readPayload(RandomAccessFile file) throws IOException, DataFormatException;

    /**
     * readPayload has to run first, while the file pointer is still just past the file header
     * fields.
     */
    public void load() throws IOException, PackageException, DataFormatException {
        final byte[] payload = readPayload(file);
        parseIndex(payload);
    }

    protected FileHeader getFileHeader() {
        return fileHeader;
    }

    public List<Chunk> getPlainFiles() {
        return FluentIterable.from(chunks).filter(new PlainFileFilter()).toList();
    }

    public List<Chunk> getDataChunks() {
        return FluentIterable.from(chunks).filter(new NotTerminatorFilter()).toList();
    }

    public List<Chunk> getApkChunks() {
        return FluentIterable.from(chunks).filter(new ApkFilter()).toList();
    }

    public List<Chunk> getScriptChunks() {
        return FluentIterable.from(chunks).filter(new ScriptFilter()).toList();
    }

    public void writeChunks(final Chunk chunk, final OutputStream stream) throws IOException, DataFormatException {
        // Each chunk in the chain is read, unmasked and inflated on its own, then written in chain
        // order.
        final List<Chunk> chunks = getChunkChain(chunk);
        for (final Chunk chainChunk : chunks) {
            stream.write(readChunkData(chainChunk));
        }
    }

    /**
     * Collects the chunk together with the chunks chained after it.
     *
     * @return the chunks of the chain, in order.
     */
    public List<Chunk> getChunkChain(Chunk chunk) throws IOException {
        // Starting from the given chunk, each following entry is added while the current one has
        // its extracted flag set; parseIndex sets that flag only on the entry just before the
        // terminator, so the chain is either the chunk alone or that chunk plus the terminator.
        final List<Chunk> chain = new ArrayList<Chunk>();
        chain.add(chunk);
        if (!chunk.isTerminator()) {
            // This seek moves the file pointer only; readChunkData seeks again for each chunk it
            // reads.
            file.seek((fileHeader.getDataOffset() + chunk.getOffset()));

            // Loop while the chunk is marked as unpacked
            Chunk nextChunk;
            int index = chunk.getIndex();
            while (chunk.isUnpacked()) {
                // Get the next chunk
                nextChunk = chunks.get(++index);
                chain.add(nextChunk);
                chunk = nextChunk;
            }
        }
        return (chain);
    }

    /**
     * Adds up uncompressed sizes across the chain, giving the number of bytes writeChunks produces
     * when the data inflates fully.
     */
    public int getChainSize(Chunk chunk) throws IOException {
        final List<Chunk> chain = getChunkChain(chunk);
        int result = 0;
        for (Chunk c : chain) {
            result += c.getUncompressedSize();
        }
        return result;
    }

    public PackageHeader getHeader() {
        return header;
    }

    private byte[] readChunkData(final Chunk chunk) throws IOException, DataFormatException {
        // Offsets are relative to the start of chunk data, past the header and the extraSize
        // bytes.
        file.seek((fileHeader.getDataOffset() + chunk.getOffset()));

        final byte[] payload = new byte[chunk.getCompressedSize()];
        file.read(payload);

        // xorBuffer is called with isReverse false, so the key argument is ignored and the mask is
        // XOR_KEY itself.
        if (fileHeader.isEncrypted()) {
            xorBuffer((byte) 0x00, payload, false);
        }

        // Optionally inflate - Uses the uncompressed size to create a "large enough" array that
        // accommodates any DEFLATED uncompressed size. Ensure the Inflater is closed to free
        // native resources
        final byte[] chunkData;
        // Compression is set once for the whole file, so every chunk in a compressed package is
        // inflated.
        if (fileHeader.isCompressed()) {
            chunkData = new byte[chunk.getUncompressedSize()];
            final Inflater inflater = new Inflater();
            inflater.setInput(payload);

            // A single inflate call fills at most uncompressedSize bytes; any remaining array
            // bytes stay zero.
            inflater.inflate(chunkData);
            inflater.end();
        } else {
            // Uncompressed package = uncompressed chunk
            chunkData = payload;
        }
        return chunkData;
    }

    /**
     * The payload starts with the header string, followed by numpacks chunk entries that
     * WireBuffer reads in sequence.
     */
    private void parseIndex(final byte[] payload) throws IOException {
        final WireBuffer reader = new WireBuffer(payload, 0, payload.length);

        final String headerData = reader.readString();
        // The device OS version is captured here for the later isVersionCompatible check.
        header = new PackageHeader(headerData, DeviceInfo.getOsVersion());

        // Read the index
        final int numberOfChunks = header.getNumberOfChunks();
        chunks = new ArrayList<Chunk>(numberOfChunks);

        for (int index = 0; index < numberOfChunks; index++) {
            try {
                final Chunk newChunk = Chunk.read(reader, index, decoder);
                if (newChunk.isTerminator()) {
                    // Marks the entry just before the terminator so that getChunkChain extends
                    // that chunk's chain by one.
                    chunks.get(index - 1).setExtracted(true);
                }
                chunks.add(newChunk);
            } catch (IOException e) {
                // End of buffer reached.
                break;
            }
        }
    }

    /**
     * Applies an XOR mask to each byte in the buffer.
     *
     * @param key       The key combined with the default mask when isReverse is set.
     * @param buffer    The byte buffer to mask.
     * @param isReverse true to combine the key with the default mask.
     */
    private static void xorBuffer(final byte key, final byte[] buffer, final boolean isReverse) {
        // XOR undoes itself, so masking a buffer twice with the same mask restores the original
        // bytes.
        final byte mask;

        // Determine the mask byte.
        if (isReverse) {
            mask = (byte) (XOR_KEY ^ key);
        } else {
            mask = XOR_KEY;
        }

        // Mask each byte.
        final int loop = buffer.length;
        for (int index = 0; index < loop; index++) {
            buffer[index] ^= mask;
        }
    }

    /**
     * Checks run in order platform, processor, OS range, and the first failure throws its own
     * exception type.
     */
    public void validatePlatform() throws PackageException {
        if (!header.isPlatformSupported()) {
            throw new UnsupportedPlatformException("Unsupported platform: " + header.getPlatform());
        }

        if (!header.isProcessorSupported()) {
            throw new UnsupportedProcessorException("Unsupported processor: " + header.getProcessor());
        }

        if (!header.isVersionCompatible()) {
            throw new UnsupportedVersionException("Unsupported version: " + header.getOsVersion());
        }
    }

    /**
     * Counts only APK chunks and their chains; scripts and plain files are not included.
     */
    public long getTotalSize() throws IOException {
        long totalSize = 0;
        for (final Chunk chunk : getApkChunks()) {
            totalSize += getChainSize(chunk);
        }
        return totalSize;
    }

    public boolean hasEnoughSpace() throws IOException {
        final StatFs stat = new StatFs(storage.getRootPath());
        // The cast to long comes before the multiply so large volumes do not overflow int, for
        // example 1,000,000 blocks of 4096 bytes.
        final long targetSize = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        // The comparison is strict, so free space exactly equal to the need counts as too little.
        return targetSize > getTotalSize() + getExtraSize();
    }

    /**
     * The header's extrasize value is added on top of the APK sizes; a missing value counts as 0.
     */
    public long getExtraSize() {
        final Long extraSize = getHeader().getExtraSize();
        return extraSize == null ? 0L : extraSize;
    }
}
