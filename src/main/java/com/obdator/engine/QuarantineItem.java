/*
 * Stores or reads one quarantined item. The copying constructor writes a JSON header line followed
 * by the source bytes into a new temp-named .wqf file, leaving the original in place.
 * postQuarantine then removes the original, restoreFile skips the header and copies the payload
 * back out, and delete removes the quarantine file. The reading constructor parses only the header
 * line, leaving metadata null when that fails, and the getters answer from that metadata.
 */
package com.obdator.engine;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item in the quarantine folder: a .wqf file holding a line of JSON metadata followed by the
 * quarantined bytes (the file, or the package file of an app). For an app the original file path
 * is its package name.
 */
public class QuarantineItem {

	private final String quarantineFilePath;
	/**
	 * Null until a header is parsed or built; the getters call it directly and throw
	 * NullPointerException while it is null, so check getMetadataLoaded first.
	 */
	private JSONObject metadata = null;

	/**
	 * Reads an item already in quarantine; getMetadataLoaded tells whether its metadata could be
	 * read.
	 */
	QuarantineItem(Context context, String quarantinePath, String quarantineFilePath) {
		this.quarantineFilePath = quarantineFilePath;
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(quarantineFilePath));
			try {
				// Only the header line is parsed here; the payload is not read until restoreFile.
				metadata = new JSONObject(readHeader(in));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Failure is logged, not thrown, so a corrupt file still yields an object whose delete
			// can remove it.
			Logging.w("Unreadable quarantine item " + quarantineFilePath, e);
		}
	}

	/**
	 * Copies a detected item into the quarantine folder. The original stays in place until
	 * postQuarantine.
	 *
	 * @throws FileNotFoundException if the detected file no longer exists
	 */
	QuarantineItem(Context context, String quarantinePath, MalwareFoundItem item) throws JSONException, IOException {
		// A null path becomes "", which is not a file, so the exception below reports the null
		// path.
		File source = new File(item.getFilePath() == null ? "" : item.getFilePath());
		if (!source.isFile()) {
			throw new FileNotFoundException(item.getFilePath());
		}
		File folder = new File(quarantinePath);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Unable to create " + quarantinePath);
		}
		metadata = new JSONObject();
		metadata.put("type", item.getType().name());
		metadata.put("displayName", item.getDisplayName());
		if (item instanceof MalwareFoundItemApp) {
			String packageName = ((MalwareFoundItemApp) item).getPackageName();
			metadata.put("packageName", packageName);
			metadata.put("originalFilePath", packageName);
		} else {
			metadata.put("originalFilePath", item.getFilePath());
		}
		DefinitionMetadata def = item.getDefMetadata(context);
		if (def != null) {
			metadata.put("malwareName", def.getName());
		}
		// Milliseconds since the epoch.
		metadata.put("quarantined", System.currentTimeMillis());

		// createTempFile picks a new, unused name with the "qrt" prefix, so two quarantines never
		// overwrite each other.
		File target = File.createTempFile("qrt", ".wqf", folder);
		quarantineFilePath = target.getAbsolutePath();
		OutputStream out = new FileOutputStream(target);
		try {
			// org.json escapes newlines inside strings, so the header is one line and its
			// terminating newline is the only boundary readHeader needs.
			out.write((metadata.toString() + "\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(source);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A partly written file is deleted before the error is passed on, so a failed copy
			// leaves no item behind.
			target.delete();
			throw e;
		} finally {
			out.close();
		}
	}

	private static String readHeader(InputStream in) throws IOException {
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		int b;
		// Reads one byte at a time up to the first newline, which is why callers wrap the file
		// stream in a BufferedInputStream; end of file also ends the header.
		while ((b = in.read()) != -1 && b != '\n') {
			header.write(b);
		}
		return header.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Finishes quarantining once the item is safely stored: a quarantined file is removed from its
	 * original place (an app has been uninstalled by then).
	 */
	void postQuarantine() {
		if (getMalwareFoundType() == MalwareFoundType.File) {
			File original = new File(getOriginalFilePath());
			// A file that is already gone is not an error; only a failed delete of an existing
			// file is logged.
			if (original.exists() && !original.delete()) {
				Logging.w("Unable to remove quarantined file " + original);
			}
		}
	}

	/**
	 * Writes the quarantined bytes back to targetPath, creating its folder if needed.
	 */
	void restoreFile(String targetPath) throws IOException {
		File target = new File(targetPath);
		File parent = target.getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("Unable to create " + parent);
		}
		InputStream in = new BufferedInputStream(new FileInputStream(quarantineFilePath));
		try {
			// Consumes the header line so the copy below starts at the first payload byte.
			readHeader(in);
			// FileOutputStream truncates an existing file, so whatever is at targetPath is
			// replaced.
			OutputStream out = new FileOutputStream(target);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Removes the item from the quarantine folder for good.
	 */
	boolean delete() {
		File file = new File(quarantineFilePath);
		// Also true when the file was already absent, so deleting twice still reports success.
		return file.delete() || !file.exists();
	}

	public boolean getMetadataLoaded() {
		return metadata != null;
	}

	public String getQuarantineFilePath() {
		return quarantineFilePath;
	}

	public String getOriginalFilePath() {
		return metadata.optString("originalFilePath", "");
	}

	public String getPackageName() {
		return metadata.optString("packageName", "");
	}

	public String getPackageDisplayName() {
		return metadata.optString("displayName", "");
	}

	public MalwareFoundType getMalwareFoundType() {
		// Any type other than InstalledApp, including a missing one, is read as File.
		return MalwareFoundType.InstalledApp.name().equals(metadata.optString("type")) ? MalwareFoundType.InstalledApp : MalwareFoundType.File;
	}

	/**
	 * @return Quarantine.SOURCE_TYPE_APPLICATION or Quarantine.SOURCE_TYPE_FILE
	 */
	public int getSourceType() {
		return getMalwareFoundType() == MalwareFoundType.InstalledApp ? Quarantine.SOURCE_TYPE_APPLICATION : Quarantine.SOURCE_TYPE_FILE;
	}
}
