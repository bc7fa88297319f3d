/*
 * Accumulates one configuration's barcodes between reads and stores them. Decoder fills it through
 * putChunk and checks new barcodes against getDecoderType and getBarcodeCount; decode asks
 * isComplete and then getData. write and read store and restore the same fields, so a partly read
 * configuration can be saved and reloaded.
 */
package net.quaritor.mobiscan.service.decoder;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.quaritor.mobicontrol.common.barcode.BarcodeUtils;
import net.quaritor.mobiscan.persistence.PersistableEntry;

/**
 * The barcodes of one configuration as they are read: the protocol version of its first barcode,
 * how many barcodes it has and the data of each one read so far, by index.
 */
public class RawConfig implements PersistableEntry {
    /**
     * The protocol version number from the first barcode, which Decoder compares with each later
     * barcode's version.
     */
    private final int decoderType;
    private final int barcodeCount;
    /**
     * A TreeMap keeps the chunks sorted by index, so getData and write walk them in index order
     * whatever order the barcodes were scanned in.
     */
    private final Map<Integer, String> chunks = new TreeMap<Integer, String>();

    public RawConfig(int decoderType, int barcodeCount) {
        this.decoderType = decoderType;
        this.barcodeCount = barcodeCount;
    }

    public static RawConfig read(ObjectInput input) throws IOException {
        // Java evaluates arguments left to right, so the two ints are read in write's order:
        // protocol version first, then barcode count.
        RawConfig config = new RawConfig(input.readInt(), input.readInt());
        int size = input.readInt();
        while (size-- > 0) {
            config.chunks.put(input.readInt(), input.readUTF());
        }
        return config;
    }

    @Override
    public void write(ObjectOutput output) throws IOException {
        output.writeInt(decoderType);
        output.writeInt(barcodeCount);
        output.writeInt(chunks.size());
        for (Map.Entry<Integer, String> chunk : chunks.entrySet()) {
            output.writeInt(chunk.getKey());
            output.writeUTF(chunk.getValue());
        }
    }

    public int getDecoderType() {
        return decoderType;
    }

    public int getBarcodeCount() {
        return barcodeCount;
    }

    /**
     * A chunk already stored under this index is replaced.
     */
    void putChunk(int index, String data) {
        chunks.put(index, data);
    }

    /**
     * @return the number of barcodes read so far
     */
    int getChunkCount() {
        return chunks.size();
    }

    /**
     * Whether this barcode has been read for the configuration already.
     */
    public boolean matches(String barcode) {
        // An invalid barcode counts as not matching, and its index is never parsed.
        return BarcodeUtils.isValidBarcode(barcode) && chunks.containsKey(BarcodeUtils.getIndex(barcode));
    }

    public boolean isComplete() {
        // Compares the number of stored indexes with the expected count; for example, a
        // configuration of 3 with indexes 1, 2 and 3 stored is complete.
        return chunks.size() == barcodeCount;
    }

    /**
     * @return the indexes (from 1) of the barcodes still to read, in order
     */
    public List<Integer> getBarcodeIndexes() {
        List<Integer> pending = new ArrayList<Integer>();
        // With a count of 4 and indexes 1 and 3 stored, the result is [2, 4].
        for (int index = 1; index <= barcodeCount; index++) {
            if (!chunks.containsKey(index)) {
                pending.add(index);
            }
        }
        return pending;
    }

    /**
     * @return the data of all barcodes joined in index order
     */
    String getData() {
        StringBuilder data = new StringBuilder();
        // Values come in ascending index order, so chunks read in the order 3, 1, 2 still join as
        // 1, 2, 3.
        for (String chunk : chunks.values()) {
            data.append(chunk);
        }
        return data.toString();
    }
}
