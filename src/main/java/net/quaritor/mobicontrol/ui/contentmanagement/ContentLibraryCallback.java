/*
 * Events pushed to the content library screen while a sync runs. They cover its start with a file
 * count and total size, per-block progress for each file version, and its end. They also cover
 * connection changes and requests to redraw a folder or the current list.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

/**
 * What the content library screen hears from ContentLibraryStatusListener.
 */
public interface ContentLibraryCallback {

    void syncStart(int downloadCount, long downloadSize);

    void syncEnd();

    void onDisconnect();

    void onConnect();

    /**
     * A block of a requested document was saved.
     *
     * @param blockNumber      the index of the block
     * @param lastBlockNumber  the number of blocks of the document
     * @param blocksDownloaded the bytes of this block
     */
    void blockReceived(int fileId, int version, long blockNumber, long lastBlockNumber, long blocksDownloaded);

    /**
     * Shows the folder with the given id.
     */
    void updateListView(long id);

    /**
     * Shows the current folder again.
     */
    void updateListView();
}
