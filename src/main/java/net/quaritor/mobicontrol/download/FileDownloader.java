/*
 * Downloads a remote resource to a local file and reports progress to registered listeners.
 * download() is the entry point: it sends INIT, checks the network, checks free space in the
 * target directory, and then calls the subclass's performDownload, which hands an open connection
 * to transfer(). transfer() reads the body in chunks into the file and stops early once cancel()
 * sets the shared volatile flag. Any error sends DOWNLOAD_ERROR, and a transfer failure is
 * reported as a connection failure if the network is gone by then.
 */
package net.quaritor.mobicontrol.download;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;

import net.quaritor.mobicontrol.download.exceptions.ConnectionException;
import net.quaritor.mobicontrol.download.exceptions.DownloadException;
import net.quaritor.mobicontrol.download.exceptions.TransferException;
import net.quaritor.mobicontrol.download.exceptions.NoSpaceException;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.storage2.Environment2;

public abstract class FileDownloader
        implements ResourceManager
{
	protected static final int BUFFER_SIZE = 1024;

	/**
	 * Amount of bytes downloader reads in single turn.
	 */
	private static final int MAX_CHUNK_SIZE = 0x80000;

	/**
	 * Volatile, so a cancel() made on another thread is seen by the loop in transfer() at its next
	 * check.
	 */
	private volatile boolean cancelled;

	private volatile boolean forceDownload;

	private volatile boolean silent;

	private final Collection<DownloadListener> observers = new ArrayList<DownloadListener>(1);

	private final URI uri;

	private final Environment2 environment;

	private final NetworkInfoProvider networkMonitor;

	protected FileDownloader(final URI uri,
		final Environment2 environment,
		final NetworkInfoProvider networkMonitor)
	{
		this.uri = uri;
		this.environment = environment;
		this.networkMonitor = networkMonitor;
	}

	/**
	 * Caps the next read at the bytes still expected, while -1 (an unknown length) keeps the full
	 * chunk. For example, a length of 600000 with 524288 already read gives 75712.
	 */
	private static int chunkSize(final long contentLength,
		final long totalBytesRead)
	{
		return (int) (contentLength != -1 && totalBytesRead + MAX_CHUNK_SIZE > contentLength
			? contentLength - totalBytesRead
			: MAX_CHUNK_SIZE);
	}

	/**
	 * A stream is null when transfer skipped the body or failed before opening it. The buffered
	 * stream is closed before the file stream so its pending bytes are flushed into the file, and
	 * the connection is disconnected in every case.
	 */
	private static void closeStreams(final HttpURLConnection connection, final InputStream in,
		final OutputStream file, final FilterOutputStream out)
		throws IOException
	{
		if (in != null)
			in.close();

		if (out != null)
			out.close();

		if (file != null)
			file.close();

		connection.disconnect();
	}

	/**
	 * True while the last read did not reach end of stream and either fewer bytes than expected
	 * have arrived or the length is unknown. transfer starts with bytesRead at 0, so the first
	 * check passes.
	 */
	private static boolean shouldContinue(final long contentLength,
		final int bytesRead, final long totalBytesRead)
	{
		return bytesRead != -1 && (totalBytesRead < contentLength || contentLength == -1);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * net.quaritor.mobicontrol.download.ResourceManager#download(java.io.File,
	 * int)
	 */
	@Override
	public void download(final File to, final int readTimeout) throws DownloadException
	{
		try
		{
			notifyObservers(DownloadEvent.INIT);

			checkNetwork();
			verifyDownload(to);
			performDownload(to, readTimeout);
		}
		catch (final TransferException ex)
		{
			notifyObservers(DownloadEvent.DOWNLOAD_ERROR);

			// The message is kept, but the exception type depends on the network state at failure
			// time, so callers can tell a dropped connection from other transfer errors.
			if (isNetworkAvailable())
				throw new TransferException(ex.getMessage(), ex);

			throw new ConnectionException(ex.getMessage(), ex);
		}
		catch (final DownloadException ex)
		{
			notifyObservers(DownloadEvent.DOWNLOAD_ERROR);
			throw ex;
		}

		notifyObservers(DownloadEvent.END);
	}

	protected abstract void performDownload(File to,
		int readTimeout) throws DownloadException;

	private void checkNetwork() throws ConnectionException
	{
		if (!isNetworkAvailable())
			throw new ConnectionException("No network connection available");
	}

	protected boolean isNetworkAvailable()
	{
		return networkMonitor.isNetworkConnected();
	}

	public void verifyDownload(final File to) throws DownloadException
	{
		if (!verifyFile(to))
			throw new NoSpaceException(to.getPath());
	}

	/*
	 * (non-Javadoc)
	 * @see net.quaritor.mobicontrol.download.ResourceManager#cancel()
	 */
	@Override
	public void cancel()
	{
		cancelled = true;
		notifyObservers(DownloadEvent.DOWNLOAD_CANCELED);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * net.quaritor.mobicontrol.download.ResourceManager#addListener(net.quaritor
	 * .mobicontrol.download.DownloadListener)
	 */
	@Override
	public void addListener(final DownloadListener listener)
	{
		observers.add(listener);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * net.quaritor.mobicontrol.download.ResourceManager#setOverwrite(boolean)
	 */
	@Override
	public final void setOverwrite(final boolean overwrite)
	{
		this.forceDownload = overwrite;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * net.quaritor.mobicontrol.download.ResourceManager#setTrackProgress(boolean
	 * )
	 */
	@Override
	public final void setTrackProgress(final boolean trackProgress)
	{
		this.silent = trackProgress;
	}

	protected URI getUri()
	{
		return uri;
	}

	protected void transfer(final HttpURLConnection httpConnection, final File file)
		throws IOException
	{
		// getContentLength returns -1 when the server sends no length, and then the skip test
		// below can never match because a file length is never negative.
		final long contentLength = httpConnection.getContentLength();
		notifyObservers(DownloadEvent.DOWNLOAD_START, contentLength);
		FileOutputStream fileOut = null;
		InputStream in = null;
		BufferedOutputStream out = null;
		try
		{
			// Skip the transfer when the local file is complete and not older than the remote one
			if (!(file.exists() && file.length() == contentLength
				&& file.lastModified() >= httpConnection.getLastModified()))
			{
				int bytesRead = 0;
				long totalBytesRead = 0;

				in = httpConnection.getInputStream();
				fileOut = new FileOutputStream(file);
				out = new BufferedOutputStream(fileOut);

				final byte[] data = new byte[MAX_CHUNK_SIZE];

				// Example: a length of 600000 reads up to 524288 and then up to 75712, and a short
				// read just loops again. After a cancel the loop exits, the partial file stays as
				// written and DOWNLOAD_END is still sent.
				while (!isCancelled()
					&& shouldContinue(contentLength, bytesRead, totalBytesRead))
				{
					bytesRead = in.read(data, 0, chunkSize(contentLength, totalBytesRead));

					if (bytesRead > 0)
						totalBytesRead = writeChunk(out, contentLength, data, bytesRead,
							totalBytesRead);
				}
			}
		}
		finally
		{
			closeStreams(httpConnection, in, fileOut, out);
		}

		notifyObservers(DownloadEvent.DOWNLOAD_END);
	}

	protected final boolean isForceDownload()
	{
		return forceDownload;
	}

	protected final boolean isSilent()
	{
		return silent;
	}

	protected void notifyObservers(final DownloadEvent event, final Object... args)
	{
		if (!observers.isEmpty())
		{
			for (final DownloadListener downloadListener : observers)
				downloadListener.notify(event, args);
		}
	}

	private boolean isCancelled()
	{
		return cancelled;
	}

	private long writeChunk(final BufferedOutputStream out, final long contentLength,
		final byte[] data, final int bytesRead, final long bytesPreviouslyRead)
		throws IOException
	{
		// Listeners get the expected length and the new running total before the chunk is written,
		// for example (600000, 524288) after the first full chunk.
		final long totalBytesRead = bytesRead + bytesPreviouslyRead;

		notifyObservers(DownloadEvent.DOWNLOAD_PROGRESS, contentLength, totalBytesRead);
		out.write(data, 0, bytesRead);
		return totalBytesRead;
	}

	private boolean verifyFile(final File to) throws DownloadException
	{
		try
		{
			// Compares the free space at the parent directory's canonical path with
			// getRemoteSize(). An IOException from resolving the path becomes a TransferException,
			// so download() sends it through its network check.
			return environment.hasFreeSpace(to.getParentFile().getCanonicalPath(),
				getRemoteSize());
		}
		catch (final IOException e)
		{
			throw new TransferException(e);
		}
	}
}
