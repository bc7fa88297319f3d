/*
 * Runs a download of url into file through a ResourceManager made by the injected ResourceFactory.
 * Subclasses must set url and file before start, which parses the URL, attaches a listener adapter
 * and begins the transfer. cancel and getLength act on the manager created by the latest start:
 * before any start, cancel does nothing and getLength returns -1.
 */
package net.quaritor.mobicontrol.common.kickoff.download;

import java.io.File;
import java.net.URI;

import net.quaritor.mobicontrol.download.ResourceFactory;
import net.quaritor.mobicontrol.download.ResourceManager;
import net.quaritor.mobicontrol.download.DownloadEvent;
import net.quaritor.mobicontrol.download.exceptions.DownloadException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AbstractDownload implements Download {
	static final String DEFAULT_STORAGE = "%sdcard%";

	private final ResourceFactory connectionFactory;

	protected String url;
	protected File file;

	private ResourceManager task;

	public AbstractDownload(@NotNull final ResourceFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	@Override
	public void start(@NotNull final DownloadListener listener, final int timeout)
			throws DownloadException {
		startTask(listener, timeout, toUri(url), file);
	}

	@Override
	public void cancel() {
		if (task != null) {
			task.cancel();
		}
	}

	@Override
	public String getDisplayUrl() {
		String result = "N/A";

		try {
			final URI uri = toUri(url);
			result = uri.getScheme() + "://" + uri.getHost() + formatHostPort(uri);
		} catch (Exception ex) {
			// NOP
		}

		return result;
	}

	@Override
	@Nullable
	public File getFile() {
		return file;
	}

	@Override
	public long getLength()
			throws DownloadException {
		return task != null ? task.getRemoteSize() : -1;
	}

	private void startTask(@NotNull final DownloadListener listener, final int timeout, @NotNull final URI uri, @NotNull final File file) throws DownloadException {
		// Each call makes a new manager and replaces the field, so later cancel and getLength
		// calls act on the newest transfer.
		this.task = connectionFactory.create(uri);
		this.task.setTrackProgress(true);

		// assign listener to the underlying task
		this.task.addListener(new net.quaritor.mobicontrol.download.DownloadListener() {
			@Override
			public void notify(DownloadEvent downloadEvent, Object... args) {
				// Maps manager events onto this package's listener: args[0] is the total length
				// and args[1] the offset, both boxed Longs. A start is sent as progress with
				// offset 0, and any other event is ignored.
				switch (downloadEvent) {
					case DOWNLOAD_START:
						listener.onProgress(uri, file, (Long) args[0], 0L);
						break;
					case DOWNLOAD_PROGRESS:
						listener.onProgress(uri, file, (Long) args[0], (Long) args[1]);
						break;
					case DOWNLOAD_END:
						listener.onComplete(uri, file);
						break;
					case DOWNLOAD_CANCELED:
						listener.onCancel(uri, file);
						break;
				}
			}
		});

		// The listener is attached before the transfer starts, so no early event is missed.
		this.task.download(file, timeout);
	}

	@NotNull
	private URI toUri(@NotNull final String value) throws DownloadException {
		try {
			return URI.create(value);
		} catch (Exception e) {
			throw new DownloadException(e.getMessage(), e);
		}
	}

	@NotNull
	protected String formatHostPort(@NotNull final URI uri) {
		final int port = uri.getPort();
		return ":" + (port == -1 ? getDefaultPort() : port);
	}

	abstract int getDefaultPort();
}
