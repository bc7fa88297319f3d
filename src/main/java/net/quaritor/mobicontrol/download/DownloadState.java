package net.quaritor.mobicontrol.download;

/**
 * Stages of a download process.
 */
public enum DownloadState {

    /**
     * Ordinals follow the declared order from start to failure.
     */
    START_PROCESS,

    START_DOWNLOAD,

    DOWNLOADING,

    END_DOWNLOAD,

    INTERRUPTED_DOWNLOAD,

    ERROR_DOWNLOAD
}
