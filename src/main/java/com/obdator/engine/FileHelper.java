/*
 * Decides where scans start and which paths they skip. Virtual file system trees, the quarantine
 * folder and directories reached through links are filtered out, and the mounted shared storage is
 * the only scan root.
 */
package com.obdator.engine;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * File system rules of the scans: which paths are skipped and where the storage roots are.
 */
final class FileHelper {

	/**
	 * Virtual file systems hold no files worth scanning and can block a reader.
	 */
	private static final String[] EXCLUDED_PATHS = { "/proc", "/sys", "/dev", "/acct" };

	private FileHelper() {
	}

	/**
	 * Virtual file systems and the quarantine folder are never scanned.
	 */
	static boolean isExcludedPath(String path) {
		for (String excluded : EXCLUDED_PATHS) {
			// Example: "/proc" and "/proc/1/maps" are excluded, but "/process" is not, because the
			// prefix must end at a slash.
			if (path.equals(excluded) || path.startsWith(excluded + "/")) {
				return true;
			}
		}
		String quarantine = Quarantine.getQuarantinePath();
		// Example: with a quarantine path of "/data/q/", both "/data/q" and "/data/q/a.wqf" match.
		return (path + "/").startsWith(quarantine);
	}

	/**
	 * A directory reached through a link is skipped, so links cannot make a scan loop; so is one
	 * whose real path is excluded.
	 */
	static boolean isExcludedDirectory(File directory) throws IOException {
		String canonical = directory.getCanonicalPath();
		File parent = directory.getAbsoluteFile().getParentFile();
		// Compares the directory's real path with the real path of its parent plus its own name;
		// they differ only when the directory itself is a link. Example: for "/sdcard/a" linked to
		// "/sdcard/b", the canonical "/sdcard/b" differs from "/sdcard/a". A path with no parent
		// never counts as a link.
		boolean link = parent != null && !canonical.equals(new File(parent.getCanonicalFile(), directory.getName()).getPath());
		return link || isExcludedPath(canonical);
	}

	/**
	 * Files in excluded places get no scan history.
	 */
	static boolean isExcludedFile(String filePath) {
		return filePath == null || isExcludedPath(filePath);
	}

	/**
	 * The mounted shared storage, or nothing when none is mounted.
	 */
	static List<File> getStorageRoots() {
		List<File> roots = new ArrayList<File>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			roots.add(Environment.getExternalStorageDirectory());
		}
		return roots;
	}

	/**
	 * The last part of a path, as shown in scan progress.
	 */
	static String displayName(String filePath) {
		return filePath == null ? null : new File(filePath).getName();
	}
}
