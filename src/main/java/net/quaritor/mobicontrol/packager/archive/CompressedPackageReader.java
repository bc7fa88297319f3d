/*
 * Reads the index payload of a package whose file header carries the compressed flag. The payload
 * is stored deflated in the extraSize bytes that follow the header fields, and it is inflated up
 * to dataSize bytes. PackageReader.load calls readPayload and then parses the returned bytes as
 * the index.
 */
package net.quaritor.mobicontrol.packager.archive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import net.quaritor.mobicontrol.macro.ApplicationRegistry;
import net.quaritor.mobicontrol.storage2.Environment2;

class CompressedPackageReader extends PackageReader {
    CompressedPackageReader(final RandomAccessFile file, final FileHeader fileHeader, final Environment2 storage, final ApplicationRegistry decoder) {
        super(file, fileHeader, storage, decoder);
    }

    @Override
    public byte[] readPayload(RandomAccessFile file) throws IOException, DataFormatException {
        // Reads from the current file position, which readFileHeader left just past the header
        // fields, so this must run before anything else seeks the file.
        final byte[] compressedData = new byte[getFileHeader().getExtraSize()];
        file.read(compressedData);

        final Inflater inflater = new Inflater();
        inflater.setInput(compressedData);
        // dataSize is the inflated length of the index, which caps the output; for example, a
        // limit of 20000 is filled by passes of 8192, 8192 and 3616 bytes.
        final int limit = getFileHeader().getDataSize();
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        while (output.size() < limit && !inflater.finished()) {
            final int count = inflater.inflate(buffer, 0, Math.min(buffer.length, limit - output.size()));
            // An empty pass that still needs input or a dictionary means the deflated data ran
            // out, so the loop stops and the result is shorter than dataSize.
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            output.write(buffer, 0, count);
        }

        // Frees the Inflater's native memory, which is not released by the garbage collector
        // alone.
        inflater.end();
        return output.toByteArray();
    }
}
