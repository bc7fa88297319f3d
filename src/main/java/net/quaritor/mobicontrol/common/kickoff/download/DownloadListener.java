package net.quaritor.mobicontrol.common.kickoff.download;

import java.io.File;
import java.net.URI;

/**
 * Receives progress, completion and cancel callbacks for a URI and its target file.
 */
public interface DownloadListener {
	void onStart(URI uri, File file);

	void onProgress(URI uri, File file, Long length, Long offset);

	void onComplete(URI uri, File file);

	void onCancel(URI uri, File file);
}
