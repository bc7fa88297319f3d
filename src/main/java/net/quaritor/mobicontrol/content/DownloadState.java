/*
 * DownloadProgress starts in Queued, and setBlockNumber moves it to Downloading.
 */
package net.quaritor.mobicontrol.content;

/**
 * State of a content library download.
 */
public enum DownloadState {
    Queued,
    Downloading,
    Downloaded
}
