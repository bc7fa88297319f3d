/*
 * Downloads resources over HTTP through HttpURLConnection and leaves the byte copy to the
 * inherited transfer method. performDownload calls fetch and maps its IO failures to download
 * exceptions. HttpsResourceManager overrides fetch to add its TLS settings.
 */
package net.quaritor.mobicontrol.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;

import net.quaritor.mobicontrol.download.exceptions.ConnectionException;
import net.quaritor.mobicontrol.download.exceptions.DownloadException;
import net.quaritor.mobicontrol.download.exceptions.InvalidUrlException;
import net.quaritor.mobicontrol.download.exceptions.RemoteFileNotFoundException;
import net.quaritor.mobicontrol.download.exceptions.TransferException;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.storage2.Environment2;

import org.jetbrains.annotations.NotNull;

class HttpResourceManager extends FileDownloader {

    public HttpResourceManager(@NotNull URI uri, @NotNull Environment2 settings, NetworkInfoProvider networkInfoProvider) {
        super(uri, settings, networkInfoProvider);
    }

    @Override
    public long getRemoteSize() throws DownloadException {
        try {
            final HttpURLConnection connection = (HttpURLConnection) getUri().toURL().openConnection();
            return connection.getContentLength();
        } catch (MalformedURLException e) {
            throw new InvalidUrlException(e.getMessage(), e);
        } catch (FileNotFoundException e) {
            throw new RemoteFileNotFoundException(e.getMessage(), e);
        } catch (IOException e) {
            throw new TransferException(e.getMessage(), e);
        }
    }

    @Override
    protected void performDownload(File targetFile, int timeOut) throws DownloadException {
        try {
            fetch(targetFile, timeOut);
        } catch (MalformedURLException e) {
            throw new InvalidUrlException(e.getMessage(), e);
        } catch (FileNotFoundException e) {
            throw new RemoteFileNotFoundException(e.getMessage(), e);
        } catch (ConnectException e) {
            if(isNetworkAvailable()) {
                throw new TransferException(e.getMessage(), e);
            } else {
                throw new ConnectionException(e.getMessage(), e);
            }
        } catch (IOException e) {
            throw new TransferException(e.getMessage(), e);
        }
    }

    /**
     * The timeout bounds only the connect step; no read timeout is set here.
     */
    protected void fetch(File targetFile, int timeOut) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) getUri().toURL().openConnection();
        connection.setConnectTimeout(timeOut);
        connection.connect();
        transfer(connection, targetFile);
    }
}
