/*
 * Tracks one download of a document version. The constructor copies id, version and size from the
 * item, and setBlockNumber records each block received and moves the state to Downloading. The
 * byte getters work progress out from block numbers times the block size.
 */
package net.quaritor.mobicontrol.content;

/**
 * A requested content library download: the blocks received so far of one document version.
 */
public class DownloadProgress {
    /**
     * Bytes in each block the server sends.
     */
    private static final int BLOCK_SIZE = 8192;

    private final int fileId;
    private final int version;
    private final long totalBytes;
    private final boolean openAfterDownload;
    /**
     * -1 means no block yet, so getDownloadedBytes gives 0 until the first setBlockNumber call.
     */
    private long blockNumber = -1;
    /**
     * Zero until it is set, which keeps getTotalBytes at least one block (8192) even for a smaller
     * document.
     */
    private long lastBlockNumber;
    private DownloadState state = DownloadState.Queued;

    public DownloadProgress(final ContentItem item, final boolean openAfterDownload) {
        this.fileId = item.getFileId();
        this.version = item.getVersion();
        this.totalBytes = item.getSize();
        this.openAfterDownload = openAfterDownload;
    }

    public static int getBlockSize() {
        return BLOCK_SIZE;
    }

    public int getFileId() {
        return fileId;
    }

    public int getVersion() {
        return version;
    }

    public boolean matches(final int fileId, final int version) {
        return this.fileId == fileId && this.version == version;
    }

    public boolean isOpenAfterDownload() {
        return openAfterDownload;
    }

    public void setBlockNumber(final long blockNumber) {
        this.blockNumber = blockNumber;
        state = DownloadState.Downloading;
    }

    public void setLastBlockNumber(final long lastBlockNumber) {
        this.lastBlockNumber = lastBlockNumber;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(final DownloadState state) {
        this.state = state;
    }

    /**
     * The bytes received, counting whole blocks, at most the document's size.
     */
    public long getDownloadedBytes() {
        // Uses the block index plus one: with a total of 20000, block 1 shows min(16384, 20000) =
        // 16384 and block 2 is capped at 20000.
        return Math.min((blockNumber + 1) * BLOCK_SIZE, getTotalBytes());
    }

    public long getTotalBytes() {
        // Gives the larger of the item's size and the bytes the last block number implies: size
        // 20000 with last block 1 gives max(20000, 16384) = 20000.
        return Math.max(totalBytes, (lastBlockNumber + 1) * BLOCK_SIZE);
    }
}
