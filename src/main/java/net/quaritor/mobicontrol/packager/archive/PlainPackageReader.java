/*
 * Reads the index payload of a package without the compressed flag, where the index is stored as
 * raw bytes directly after the file header fields.
 */
package net.quaritor.mobicontrol.packager.archive;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.DataFormatException;

import net.quaritor.mobicontrol.macro.ApplicationRegistry;
import net.quaritor.mobicontrol.storage2.Environment2;

class PlainPackageReader extends PackageReader {
    PlainPackageReader(final RandomAccessFile file, FileHeader fileHeader, final Environment2 storage, final ApplicationRegistry decoder) {
        super(file, fileHeader, storage, decoder);
    }

    @Override
    public byte[] readPayload(RandomAccessFile file) throws IOException, DataFormatException {
        // Here dataSize is the raw index length, which readFileHeader has already checked against
        // the bytes left in the file.
        final byte[] payload = new byte[getFileHeader().getDataSize()];
        file.read(payload);
        return payload;
    }
}
