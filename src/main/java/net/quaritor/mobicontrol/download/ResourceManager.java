/*
 * Declares what each protocol downloader offers: download into a local file with a timeout,
 * listeners, overwrite and progress flags, cancellation and remote size.
 */
package net.quaritor.mobicontrol.download;

import java.io.File;

import net.quaritor.mobicontrol.download.exceptions.DownloadException;

/**
 * Downloads files from external sources.
 *
 */
public interface ResourceManager {

    void download(File localFile, int timeOut) throws DownloadException;

    void addListener(DownloadListener listener);

    void setOverwrite(boolean overwrite);

    void cancel();

    void setTrackProgress(boolean trackProgress);

    long getRemoteSize() throws DownloadException;
}
