/*
 * Downloads one resource described by the task's parameter queue and records the path of any
 * downloaded APK for a later install task. processWith takes the transfer protocol code from the
 * queue, lets the matching TransferHandler build a Download from the remaining entries, and starts
 * it with an anonymous listener. The listener turns progress callbacks into statistics and report
 * messages through the JobController kept in a field. On completion it appends the file's path to
 * a list in the shared Attributes. Each download failure type maps to its own warning and a
 * temporary error report; process cancels the running download.
 */
package net.quaritor.mobicontrol.common.agent.task;

import static net.quaritor.mobicontrol.common.StringResourceIds.*;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.common.kickoff.download.Download;
import net.quaritor.mobicontrol.common.kickoff.download.DownloadListener;
import net.quaritor.mobicontrol.common.kickoff.download.TransferHandler;
import net.quaritor.mobicontrol.common.kickoff.download.TransferProtocol;
import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.common.configuration.TimeRange;
import net.quaritor.mobicontrol.download.exceptions.ConnectionException;
import net.quaritor.mobicontrol.download.exceptions.DownloadException;
import net.quaritor.mobicontrol.download.exceptions.NoSpaceException;
import net.quaritor.mobicontrol.download.exceptions.RemoteFileNotFoundException;
import net.quaritor.mobicontrol.download.exceptions.ServerException;
import net.quaritor.mobicontrol.download.exceptions.TransferException;
import net.quaritor.mobicontrol.event.EventJournal;

import org.jetbrains.annotations.NotNull;

public class ResourceDownloadTask extends BaseTask {

	/**
	 * Matched anywhere in the lower-cased path, not only at its end.
	 */
	private final static String APK_EXTENSION = ".apk";

	/**
	 * Public so ApkInstallTask can read the list that onComplete builds under this key.
	 */
	public final static String APK_PATH_KEY = "apkPath";

	/**
	 * 120000 ms, i.e. two minutes, handed to Download.start.
	 */
	private static final int DOWNLOAD_TIMEOUT_MS = 120000;
	private static final int BYTES_PER_KB = 1024;

	private final Map<TransferProtocol, TransferHandler> downloaderByType;
	/**
	 * Assigned on each processWith and read by process to cancel; stays null until the first
	 * processWith.
	 */
	private Download currentDownload;
	/**
	 * Kept in a field because the listener callbacks and notifyProgress need it outside
	 * processWith; it must be assigned before startDownload runs.
	 */
	JobController resultCallback;

	public ResourceDownloadTask(Map<TransferProtocol, TransferHandler> downloaderByType, EventJournal eventJournal) {
		super(eventJournal);
		this.downloaderByType = downloaderByType;
	}

	@Override
	public void processWith(@NotNull Queue<String> data, @NotNull Attributes attributes, @NotNull JobController resultCallback, @NotNull TaskExecutor executor) {
		this.resultCallback = resultCallback;
		// The first queue entry must be a decimal integer code; a null or non-numeric entry makes
		// Integer.parseInt throw NumberFormatException.
		TransferProtocol transferProtocol = TransferProtocol.fromCode(Integer.parseInt(data.poll()));
		// The handler consumes the rest of the queue itself, so the order of entries after the
		// code is defined by that handler.
		currentDownload = downloaderByType.get(transferProtocol).create(data);
		try {
			startDownload(attributes, currentDownload);
			// end is reached only when startDownload returns without throwing.
			resultCallback.end();
		} catch (RemoteFileNotFoundException e) {
			String resourceName = currentDownload.getFile().getName();
			logWarning(str_failure_download_resource_not_found_short, resourceName);
			resultCallback.reportError(FailureType.TEMPORARY, str_failure_download_resource_not_found, resourceName);
		} catch (TransferException e) {
			logWarning(str_failure_download_resource_io_error, currentDownload.getDisplayUrl());
			resultCallback.reportError(FailureType.TEMPORARY, str_failure_download_resource_io_error_short);
		} catch (ConnectionException e) {
			logWarning(str_failure_download_resource_no_connection);
			resultCallback.reportError(FailureType.TEMPORARY, str_failure_download_resource_no_connection_short);
		} catch (ServerException e) {
			logWarning(str_failure_download_resource_authentication_short, currentDownload.getDisplayUrl());
			resultCallback.reportError(FailureType.TEMPORARY, str_failure_download_resource_authentication);
		} catch (NoSpaceException e) {
			String resourceName = currentDownload.getFile().getName();
			logWarning(str_failure_download_resource_no_space_short, resourceName);
			resultCallback.reportError(FailureType.TEMPORARY, str_failure_download_resource_no_space, resourceName);
		} catch (DownloadException e) {
			logWarning(str_failure_download_resource, e.getMessage());
			resultCallback.reportError(FailureType.TEMPORARY, str_failure_download_resource_short);
		}
	}

	private void notifyProgress(TimeRange timeRange) {
		// Receives the same TimeRange object each time, changed by the listener before every call.
		resultCallback.applyStats(timeRange);
	}

	private void startDownload(final Attributes attributes, final Download download) throws DownloadException {
		download.start(new DownloadListener() {
			private final TimeRange timeRange = new TimeRange();

			@Override
			public void onStart(URI displayUri, File destination) {
				// Start and end are reset to 0 so the statistics for this download begin at zero.
				timeRange.setStart(0);
				timeRange.setEnd(0);
				notifyProgress(timeRange);
				// Only scheme, host and port are shown, and the path is replaced by "/...";
				// URI.getPort returns -1 when the URI has no explicit port, and that -1 then
				// appears in the text.
				String url = displayUri.getScheme() + "://" + displayUri.getHost() + ":" + displayUri.getPort() + "/...";
				String resourceName = destination.getName();
				resultCallback.report(str_info_download_resource, url, resourceName, "0");
			}

			@Override
			public void onProgress(URI displayUri, File destination, Long current, Long total) {
				// Start carries the bytes received so far and end the total bytes.
				timeRange.setStart(current.intValue());
				timeRange.setEnd(total.intValue());
				notifyProgress(timeRange);
				String url = displayUri.getScheme() + "://" + displayUri.getHost() + ":" + displayUri.getPort() + "/...";
				String resourceName = destination.getName();
				// Reported in whole KB and never below 1: 500 bytes gives 1, and 5000 bytes gives
				// 4 (5000 / 1024, rounded down).
				int currentKB = (int) (current < BYTES_PER_KB ? 1 : current / BYTES_PER_KB);
				resultCallback.report(str_info_download_resource, url, resourceName, String.valueOf(currentKB));
			}

			@Override
			public void onComplete(URI displayUri, File destination) {
				// A completed download with no file on disk records nothing.
				if (destination.exists()) {
					String absolutePath = destination.getPath();
					// For example, a path ending in "/App.APK" lower-cases to contain ".apk" and
					// is recorded.
					if (absolutePath.toLowerCase().contains(APK_EXTENSION)) {
						Optional<List<String>> apkPathListOptional = attributes.get(APK_PATH_KEY);
						if (apkPathListOptional.isPresent()) {
							// The stored list is changed in place, so several downloads in one job
							// add their paths to the same list.
							apkPathListOptional.get().add(absolutePath);
						} else {
							List<String> apkPathList = new ArrayList<>();
							apkPathList.add(absolutePath);
							attributes.set(APK_PATH_KEY, apkPathList);
						}
					}
				}
			}

			@Override
			public void onCancel(URI displayUri, File destination) {
				// Removes the partly written file; the boolean result of delete is not checked.
				destination.delete();
			}
		}, DOWNLOAD_TIMEOUT_MS);
	}

	@Override
	public void process(@NotNull Queue<String> data, @NotNull Attributes attributes) {
		// Cancels only a download started by processWith on this instance; before that, nothing
		// happens.
		if (currentDownload != null) {
			currentDownload.cancel();
		}
	}

	@Override
	public void processAll(@NotNull Queue<String> data, @NotNull Attributes attributes) {

	}


}
