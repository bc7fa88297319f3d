/*
 * Carries one file-transfer block in both directions. postLoad decodes a received body into the
 * fields, and writePayload writes the same fields back in the same order. An answer built by
 * changing a loaded block through the setters therefore keeps the layout. The file name passes
 * through the environment's token resolution on load only, so the name sent back is the resolved
 * one. The block's bytes live in their own buffer, exposed as the payload.
 */
package net.quaritor.message;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.Environment2;

/**
 * One block of a file transfer (type 25). The body holds the block flags, options, file id and
 * version, the block index, the block status, the file name and the block's data. A last block
 * has status {@link #STATUS_LAST}; a failed transfer is answered with {@link #STATUS_ERROR}.
 */
public class FileBlockMessage extends CommMessage {
    public static final int TYPE = 25;
    /**
     * A content library file, saved to the path of its content item.
     */
    public static final int FLAG_DOWNLOAD = 0x01;
    /**
     * All of these bits ask the agent to upload the named file.
     */
    public static final int FLAGS_UPLOAD = 0xca;
    public static final int STATUS_LAST = 200;
    public static final int STATUS_ERROR = 5;

    private final Environment2 environment;
    private int blockFlags;
    private int options;
    private int fileId;
    private int fileVersion;
    private int blockIndex;
    private int blockStatus;
    private String fileName = "";
    /**
     * Null until a handler sets it; getFilePath then falls back to fileName.
     */
    private String filePath;
    /**
     * Starts as an empty buffer, so a block built without data writes no data bytes.
     */
    private WireBuffer data = new WireBuffer();

    public FileBlockMessage(LogDispatcher logger, Environment2 environment) {
        super(logger, TYPE);
        this.environment = environment;
    }

    @Override
    public void postLoad(Object payload) throws IOException {
        WireBuffer in = getBody();
        blockFlags = in.readInt();
        options = in.readInt();
        fileId = in.readInt();
        fileVersion = in.readInt();
        blockIndex = in.readInt();
        blockStatus = in.readInt();
        fileName = environment.resolveTokens(in.readString());
        // The byte array read here is wrapped in a fresh buffer, replacing any data set earlier.
        data = new WireBuffer(in.readByteArray());
    }

    @Override
    protected void writePayload(WireBuffer out) throws IOException {
        out.writeInt(blockFlags);
        out.writeInt(options);
        out.writeInt(fileId);
        out.writeInt(fileVersion);
        out.writeInt(blockIndex);
        out.writeInt(blockStatus);
        out.writeString(fileName);
        // Only the bytes up to the buffer's limit are sent, so unused capacity is left out: a
        // 4096-byte array with limit 1000 sends 1000 bytes.
        out.writeSizedBytes(data.getArray(), 0, data.getLimit());
    }

    /**
     * The block's data.
     */
    @Override
    public WireBuffer getPayload() {
        return data;
    }

    public void setPayload(WireBuffer data) {
        this.data = data;
    }

    public boolean isDownload() {
        // Tests only the lowest bit: flags 0x03 count as a download, 0x02 does not.
        return (blockFlags & FLAG_DOWNLOAD) != 0;
    }

    public int getFlags() {
        return blockFlags;
    }

    public void setFlags(int blockFlags) {
        this.blockFlags = blockFlags;
    }

    public int getOptions() {
        return options;
    }

    public int getFileId() {
        return fileId;
    }

    public int getFileVersion() {
        return fileVersion;
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public void setBlockIndex(int blockIndex) {
        this.blockIndex = blockIndex;
    }

    public int getBlockStatus() {
        return blockStatus;
    }

    public void setBlockStatus(int blockStatus) {
        this.blockStatus = blockStatus;
    }

    public boolean isLastBlock() {
        // Only the exact value 200 ends the transfer; every other status, STATUS_ERROR included,
        // is not a last block.
        return blockStatus == STATUS_LAST;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Where the block is saved: the path set by the handler, else the file name.
     */
    public String getFilePath() {
        return filePath == null ? fileName : filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        // The size shown is the data buffer's limit, the number of bytes that would be sent.
        return super.toString() + String.format(" file[%s] flags[%#x] block[%d] status[%d] size[%d]", fileName, blockFlags, blockIndex, blockStatus, data.getLimit());
    }
}
