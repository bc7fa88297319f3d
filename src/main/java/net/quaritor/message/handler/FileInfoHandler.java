/*
 * Answers file information requests and carries out the file preparation they ask for. process
 * either applies the flagged operations in handleFileInfo or only loads information for the path,
 * then replies. handleFileInfo works through the flags in a fixed order: folder creation, resume
 * checks for a file being received, a fresh read of the real file, a ".mtx.tmp" copy for sending,
 * free space, and finally creating and deleting the file. Resume records for received files are
 * kept in SettingsStorage against the temp path.
 */
package net.quaritor.message.handler;

import android.util.Log;

import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.quaritor.message.FileInfo;
import net.quaritor.message.FileInfoMessage;
import net.quaritor.message.FileOperationFlag;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.hardware.MemoryInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.util.FileUtils2;
import net.quaritor.mobicontrol.util.StreamUtils;

public class FileInfoHandler extends MessageHandlerBase<FileInfoMessage> {
	
	private final SettingsStorage checksumProvider;
	private final MemoryInfo storageInfo;

	@Inject
	public FileInfoHandler(final MessageChannel messageChannel,
			final LogDispatcher logger,
			final SettingsStorage checksumProvider,
			final MemoryInfo storageInfo) {
		super(messageChannel, logger);
		this.checksumProvider = checksumProvider;
		this.storageInfo = storageInfo;
	}

	private static void createFolderIfFlagged(final FileInfoMessage message) {
		String filePath = message.getPath();
		if (message.getFlags().contains(FileOperationFlag.FLAG_CREATE_FOLDER)) {
			new File(filePath).mkdirs();
		} 
	}

	public static String resolvePath(final String filePath) {
		return FileUtils2.tempFileName(filePath);
	}

	@Override
	public void process(final FileInfoMessage message) throws MessageException {
		if (!message.isIgnored()) {
			final String filePath = message.getPath();
			if (message.isFileOperation()) {
				try {
					handleFileInfo(message);
				} catch (IOException e) {
					throw new MessageException(e);
				}
			} else {
				message.loadFileInfo(filePath);
			}

			// Replies already prepared are sent as they are; otherwise dispatch prepares the reply
			// first.
			if (message.isReplyPrepared()) {
				send(message);
			} else {
				dispatch(message);
			}
		}
	}

	private void deleteFile(final String filePath) {
		final boolean success = new File(filePath).delete();
		if (!success) getLogger().warningf("deleteFile failed file[%s]", filePath);
	}

	private void createEmptyFile(final String path) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		if (!file.createNewFile()) {
			getLogger().errorf("empty file [%s] was not created", path);
		}
	}

	public void handleFileInfo(final FileInfoMessage message) throws IOException {
		List<FileOperationFlag> flags = message.getFlags();
		createFolderIfFlagged(message);

		String path = message.getPath();
		FileInfo info = message.getFileInfo();

		if (flags.contains(FileOperationFlag.FLAGS_WFD_FOR_RECV)) {
			String tempPath = resolvePath(path);
			// The temp flag is cleared first and set again only when the partial file can be
			// resumed.
			flags.remove(FileOperationFlag.FLAGS_IS_TEMP_FILE);

			if (needsUpdate(message, tempPath)) {
				message.addFlag(FileOperationFlag.FLAGS_FILE_MODIFIED);
				// needsUpdate found that the partial file cannot be resumed, so it is removed and
				// the sender is told the file changed.
				deleteFile(tempPath);
			} else {
				flags.remove(FileOperationFlag.FLAGS_FILE_MODIFIED);
				message.addFlag(FileOperationFlag.FLAGS_IS_TEMP_FILE);

				File file = new File(tempPath);
				long len = file.length();
				// A length above one block that is not a multiple of BLOCK_SIZE, such as 10000, is
				// only logged; the length is still reported.
				boolean isModOfBlockSize = (len > BLOCK_SIZE && len%BLOCK_SIZE != 0);
				if (isModOfBlockSize) { Log.w("mdmagent", "a bug in file FileInfo message"); }
				// Reporting the partial file's length lets the sender continue from that point.
				info.setSize(len);
			}
		} else  { info.clear(); }

		if (flags.contains(FileOperationFlag.FLAGS_GET_WFD)) {
			message.loadFileInfo(path);
			info = message.getFileInfo();
			if (flags.contains(FileOperationFlag.FLAGS_IS_PACKAGE)) {
				long fileSize = info.getSize();
				// Packages larger than 8192 bytes are reported 8192 bytes smaller: 20000 becomes
				// 11808, while 8000 stays 8000.
				info.setSize(fileSize > 8192 ? fileSize - 8192 : fileSize);
			}
		}

		if (flags.contains(FileOperationFlag.FLAGS_COPY_FOR_SEND)) {
			String tempFile = path + ".mtx.tmp";
			FileInfo fi = FileInfo.fromPath(tempFile);
			// fi still describes the old copy after deletion, so the check below also sees it as
			// different and makes a fresh copy.
			if (fi.exists() && !fi.isSimilarTo(info)) { deleteFile(tempFile); }

			if (!fi.isSimilarTo(info)) {
				message.addFlag(FileOperationFlag.FLAGS_FILE_MODIFIED);
				// The copy uses the same ".mtx.tmp" name that FileBlockHandler reads when an
				// upload sets option bit 2.
				StreamUtils.copyFile(path, tempFile);
			} else {
				flags.remove(FileOperationFlag.FLAGS_FILE_MODIFIED);
			}
		}
		
		if (flags.contains(FileOperationFlag.FLAGS_GET_FREEDISK)) {
			// The nearest existing ancestor is measured because the target itself may not exist
			// yet.
			message.setFreeSpace(storageInfo.getFreeSpace(findExistingParentDir(path)));
		}
		
		if (flags.contains(FileOperationFlag.FLAG_CREATE_FILE)) {
			createEmptyFile(message.getPath());
		}
		
		// Runs after file creation, so a message carrying both flags ends with the file deleted.
		if (flags.contains(FileOperationFlag.FLAG_DELETE_FILE)) {
			deleteFile(path);
		}
	}
	
	private String findExistingParentDir(final String path) {
		// Starts from the parent rather than the path itself, and returns null when no ancestor
		// exists as a directory.
		String candidate = new File(path).getParent();
		while (candidate != null) {
			File dir = new File(candidate);
			if ( dir.exists() && dir.isDirectory() ) {
				break;
			} else {
				candidate = dir.getParent(); //move to next dir
			}
		}
		return candidate;
	}

	private boolean needsUpdate(final FileInfoMessage message, final String filePath) {
		boolean needsUpgrade = true;
		FileInfo serverFi = message.getFileInfo();
		FileInfo ccrFi = FileInfo.loadFrom(checksumProvider, filePath);
		FileInfo currFi = FileInfo.fromPath(filePath);
		boolean currentFileExist = currFi.exists();
		if (currentFileExist) {
			// A stored record that differs from the server's info means the partial file is stale,
			// so it is deleted.
			if (!ccrFi.isSimilarTo(serverFi)) {
				deleteFile(filePath);
			} else if (serverFi.getSize() >= currFi.getSize()) {
				needsUpgrade = false;
			}
		}
		// The server's info becomes the stored record, so the next request is compared against it.
		if (needsUpgrade) { serverFi.saveTo(checksumProvider, filePath); }
		return needsUpgrade;
	}
	
}
