/*
 * Event kinds that a DownloadListener receives, with optional extra data values.
 */
package net.quaritor.mobicontrol.download;

/**
 * Events reported by ResourceManager
 */
public enum DownloadEvent {
    INIT,
    DOWNLOAD_START,
    DOWNLOAD_PROGRESS,
    DOWNLOAD_END,
    DOWNLOAD_CANCELED,
    DOWNLOAD_ERROR,
    END
}
