/*
 * A single no-argument callback, fired when a requested catalog download completes.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

/**
 * Told when a catalog download that it asked for has completed.
 */
public interface OnDownloadCompleteListener {
    void downloadComplete();
}
