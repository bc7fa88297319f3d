/*
 * Describes a started, cancellable download that exposes its file and remote length.
 */
package net.quaritor.mobicontrol.common.kickoff.download;

import java.io.File;

import net.quaritor.mobicontrol.download.exceptions.DownloadException;

public interface Download {
	void start(DownloadListener listener, int timeout)
			throws DownloadException;

	void cancel();

	String getDisplayUrl();

	File getFile();

	long getLength() throws DownloadException;
}
