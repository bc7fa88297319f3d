/*
 * Handles schemes without a downloader: construction succeeds, and the failure appears only when a
 * download runs.
 */
package net.quaritor.mobicontrol.download;

import java.io.File;
import java.net.URI;

import net.quaritor.mobicontrol.download.exceptions.DownloadException;
import net.quaritor.mobicontrol.download.exceptions.UnsupportedProtocolException;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.storage2.Environment2;

class UnsupportedResourceManager extends FileDownloader {

    public UnsupportedResourceManager(URI uri, Environment2 settings, NetworkInfoProvider networkInfoProvider) {
        super(uri, settings, networkInfoProvider);
    }

    @Override
    protected void performDownload(File localFile, int timeOut) throws DownloadException {
        // The message names the scheme, so the caller can tell which protocol lacks support.
        throw new UnsupportedProtocolException("No implementation for '" + getUri().getScheme() + "' protocol.");
    }

    @Override
    public long getRemoteSize() throws DownloadException {
        // Reports zero instead of throwing, so size queries succeed for unsupported schemes.
        return 0;
    }
}
