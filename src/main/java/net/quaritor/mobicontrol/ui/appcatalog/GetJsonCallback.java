/*
 * Notifies a waiting caller once a catalog fetch has ended, whatever its outcome.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

/**
 * Told when a catalog fetch has finished, whether it succeeded or not.
 */
public interface GetJsonCallback {
    void onDownloadComplete();
}
