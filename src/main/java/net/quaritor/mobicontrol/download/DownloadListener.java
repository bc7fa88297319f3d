package net.quaritor.mobicontrol.download;

/**
 * Encapsulates event reporting to subscribers.
 * Used as callback by {@link ResourceManager} implementations
 */
public interface DownloadListener {
    /**
     * Payload depends on the event: DOWNLOAD_START carries total size, DOWNLOAD_PROGRESS total
     * then transferred.
     */
    public void notify(DownloadEvent event, Object... data);
}
