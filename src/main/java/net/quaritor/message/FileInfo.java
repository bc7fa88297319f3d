/*
 * Snapshot of a file's name, parent path, attribute bits, size and times. It can be read from disk
 * through fromPath, given directly, or loaded from settings storage. Snapshots are saved to and
 * loaded from a settings section named after the hash of a string key. They can be compared in two
 * ways: equals looks at name, attributes and size, while isSimilarTo looks at size and
 * modification time.
 */
package net.quaritor.message;

import java.io.File;

import net.quaritor.mobicontrol.settings.SettingsSection;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.FileUtils2;

public class FileInfo {
	private String name = "";
	private String parentPath = "";

	/**
	 * file is null for instances built by loadFrom, so only the stored attributes, size and times
	 * are meaningful on those.
	 */
	private final File file;
	/**
	 * These are bit flags, but refresh only ever sets EXISTS, READ_ONLY and DIRECTORY.
	 * ATTR_INVALID is -1, which has every bit set, so isDirectory rules it out explicitly.
	 */
	public final static int ATTR_READ_ONLY = 0x00000001;
	public final static int ATTR_HIDDEN = 0x00000002;
	public final static int ATTR_SYSTEM = 0x00000004;
	public final static int ATTR_EXISTS = 0x00000080;
	public final static int ATTR_DIRECTORY = 0x00000010;
	public static final int ATTR_INVALID = -1;
	/**
	 * Modification times less than 2000 ms apart count as the same in isSimilarTo.
	 */
	private static final int MODIFIED_TOLERANCE_MS = 2000;

	private int attributes;
	private long size;
	private long modifiedTime;
	private long createdTime;

	private FileInfo() {
		file = null;
	}

	public FileInfo(String path) {
		file = new File(path);
		name = file.getName();
		// This constructor gives the parent path a trailing separator, while the five-argument one
		// stores getParent unchanged. getPath adds the separator in either case.
		this.parentPath = FileUtils2.ensureTrailingSeparator(file.getParent());
	}

	public FileInfo(String path, int attrib, int size, long modifiedTime, long createdTime) {
		file = new File(path);
		this.name = file.getName();
		this.parentPath = file.getParent();

		this.attributes = attrib;
		this.size = size;
		this.modifiedTime = modifiedTime;
		this.createdTime = createdTime;
	}

	public FileInfo(String name, String parent) {
		this.name = name;
		parentPath = FileUtils2.ensureTrailingSeparator(parent);
		file = new File(parent, name);
	}

	@Override
	public int hashCode() {
		int attrHash = this.attributes;
		int sizeHash = (int) this.size;
		int nameHash = name.hashCode();
		// ORs the name hash, the attributes and the truncated size. It uses only fields that
		// equals compares, so equal objects hash alike.
		return nameHash | attrHash | sizeHash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof FileInfo)) {
			return false;
		}
		FileInfo other = (FileInfo) obj;
		// Path and times are ignored, so files with the same name, attributes and size in
		// different folders are equal.
		return name.equals(other.name) && attributes == other.attributes && size == other.size;
	}

	@Override
	public String toString() {
		return String.format("FileInfo:[%s] size[%d] attr[%d] mod[%d]", new Object[] { name,
			Long.valueOf(this.size), Integer.valueOf(this.attributes), Long.valueOf(this.modifiedTime) });
	}

	/**
	 * Sets ATTR_INVALID first, so a missing file keeps that marker while size and times keep their
	 * earlier values. The last-modified time is also used as the created time. The length is cast
	 * to int, so lengths above Integer.MAX_VALUE wrap.
	 */
	private void refresh() {
		this.attributes = ATTR_INVALID;
		if (file.exists()) {
			modifiedTime = file.lastModified();
			createdTime = modifiedTime;
			size = (int) file.length();
			attributes = ATTR_EXISTS;

			if (!file.canWrite()) {
				attributes |= ATTR_READ_ONLY;
			}
			if (file.isDirectory()) {
				attributes |= ATTR_DIRECTORY;
			}
		}
	}

	public long getSize() {
		return size;
	}

	public String getName() {
		return name;
	}

	public boolean isDirectory() { return attributes != ATTR_INVALID && (attributes & ATTR_DIRECTORY) != 0; }

	public String getPath() {
		return FileUtils2.ensureTrailingSeparator(this.parentPath) + this.name;
	}

	public boolean isSimilarTo(FileInfo other) {
		// For example, equal sizes with times 1000 and 2500 differ by 1500 ms and count as
		// similar, while a gap of exactly 2000 ms does not.
		long modTimeDiff = other.getModifiedTime() - modifiedTime;
		long sizeDiff = other.getSize() - size;
		return sizeDiff == 0 && Math.abs(modTimeDiff) < MODIFIED_TOLERANCE_MS;
	}

	public void saveTo(SettingsStorage storage, String key) {
		// The section name is the decimal string of key.hashCode(), so different keys with equal
		// hashes share one section.
		SettingsSection section = storage.getSection(String.valueOf(key.hashCode()));

		section.putValue("attr", StorageValue.ofInt(attributes));
		section.putValue("size", StorageValue.ofLong(size));
		section.putValue("mt", StorageValue.ofLong(modifiedTime));
		section.putValue("ct", StorageValue.ofLong(createdTime));

		storage.setSection(section);
	}

	public static FileInfo loadFrom(SettingsStorage storage, String key) {
		SettingsSection section = storage.getSection(String.valueOf(key.hashCode()));

		// Missing values fall back to ATTR_INVALID and zeros, so a key that was never saved loads
		// as an invalid, empty snapshot.
		int atr = section.getValue("attr").getInteger().or(ATTR_INVALID);
		long size = section.getValue("size").getLong().or(0L);
		long modTm = section.getValue("mt").getLong().or(0L);
		long ctTm = section.getValue("ct").getLong().or(0L);

		FileInfo res = new FileInfo();
		res.attributes = atr;
		res.createdTime = ctTm;
		res.modifiedTime = modTm;
		res.size = size;

		return res;
	}

	public static FileInfo fromPath(String filePath) {
		FileInfo res = new FileInfo(filePath);
		res.refresh();
		return res;
	}

	public void clear() {
		// Leaves the same marker refresh sets for a missing file, and zeroes size and times.
		attributes = ATTR_INVALID;
		modifiedTime = 0;
		size = 0;
		createdTime = 0;
	}

	public boolean exists() {
		return file.exists();
	}

	public int getAttributes() {
		return attributes;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public static void deleteFrom(SettingsStorage storage, String key) {
		storage.deleteSection(String.valueOf(key.hashCode()));
	}

	public boolean touch() {
		// Sets the last-modified time to its current value and returns File.setLastModified's
		// result.
		return file.setLastModified(file.lastModified());
	}
}
