/*
 * Holds one cached scan result as a JSON object with one key per field, so a record can be written
 * as one JSON text and rebuilt by the String constructor. Each setter stores its value only when
 * it carries information (non-null text, a positive number, true) and otherwise removes the key.
 * Each getter reads with a matching default, so an absent key and a default value look the same.
 * ScanHistory builds, copies and compares these records through these accessors, buildFingerprint
 * and isUpToDate.
 */
package com.obdator.engine;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of JSONObject to store the result of a scan. Inherits all methods of
 * JSONObject with the addition of:
 * <ul>
 * <li>getFilePath()</li>
 * <li>getShortCrc()</li>
 * <li>getMd5()</li>
 * <li>getSha256()</li>
 * <li>getAppRep()</li>
 * <li>getAppType()</li>
 * <li>getZipOk()</li>
 * <li>isUpToDate()</li>
 * </ul>
 * 
 * If getShortCrc() does not match the crc32 of 100 bytes at the beginning and
 * end of the file at getFilePath() then the data is out of date.
 */
class FileRecord extends JSONObject {
	
	/**
	 * Parses one JSON text, such as a line of the cache file; malformed input throws JSONException
	 * to the caller.
	 */
	FileRecord(String json) throws JSONException {
		super(json);
	}
	
	/**
	 * Null text, a non-positive shortCrc or appType and a false zipOk leave their keys out; for
	 * example, a null filePath and a shortCrc of 0 give no filePath or shortCrc key, and
	 * getShortCrc then returns 0.
	 */
	FileRecord(String filePath, long shortCrc, String md5, String sha256, String appRep, int appType, boolean zipOk,
			String version) {
		setFilePath(filePath);
		setShortCrc(shortCrc);
		setMd5(md5);
		setSha256(sha256);
		setAppRep(appRep);
		setAppType(appType);
		setZipOk(zipOk);
		setVersion(version);
	}

	private void setVersion(String version) {
		try {
			if (version == null) {
				this.remove("version");
			} else {
				this.put("version", version);
			}
		} catch (JSONException e) {
			// Do nothing
		}
	}

	private void setShortCrc(long shortCrc) {
		try {
			// A shortCrc of 0 or -1 is dropped, so values stored through this setter are always
			// positive.
			if (shortCrc > 0) {
				this.put("shortCrc", shortCrc);
			} else {
				this.remove("shortCrc");
			}
		} catch (JSONException e) {
			// Do nothing
		}
	}

	public void setMd5(String md5) {
		try {
			if (md5 == null) {
				this.remove("md5");
			} else {
				this.put("md5", md5);
			}
		} catch (JSONException e) {
			// Do nothing
		}
	}

	public void setSha256(String sha256) {
		try {
			if (sha256 == null) {
				this.remove("sha256");
			} else {
				this.put("sha256", sha256);
			}
		} catch (JSONException e) {
			// Do nothing
		}
	}

	public void setAppRep(String appRep) {
		try {
			if (appRep == null) {
				this.remove("appRep");
			} else {
				this.put("appRep", appRep);
			}
		} catch (JSONException e) {
			// Do nothing
		}
	}

	public void setAppType(int appType) {
		try {
			if (appType > 0) {
				this.put("appType", appType);
			} else {
				this.remove("appType");
			}
		} catch (JSONException e) {
			// Do nothing
		}
	}

	final void setFilePath(String filePath) {
		try {
			if (filePath == null) {
				this.remove("filePath");
			} else {
				this.put("filePath", filePath);
			}
		} catch (JSONException e) {
			// Do nothing
		}
	}

	public void setZipOk(boolean zipOk) {
		try {
			// Only true is stored; false removes the key, which getZipOk reads back as false.
			if (zipOk) {
				this.put("zipOk", zipOk);
			} else {
				this.remove("zipOk");
			}
		} catch (JSONException e) {
			// Do nothing
		}
	}
	
	/**
	 * Definition version for current scan, or null.
	 */
	final String getVersion() {
		return this.optString("version", null);
	}

	/**
	 * Crc32 of 100 bytes from the beginning and end of file - used to validate
	 * below values are up to date
	 */
	public long getShortCrc() {
		return this.optLong("shortCrc", 0);
	}

	/**
	 * appType value, or 0 if none.
	 * 
	 */
	public int getAppType() {
		return this.optInt("appType", 0);
	}

	/**
	 * MD5 checksum of file or null.
	 */
	public String getMd5() {
		return this.optString("md5", null);
	}

	/**
	 * SHA256 checksum of file or null.
	 */
	public String getSha256() {
		return this.optString("sha256", null);
	}

	/**
	 * JSON encoding of AppRepData or null.
	 */
	public String getAppRep() {
		return this.optString("appRep", null);
	}

	/**
	 * PATH to file or null if not known.
	 */
	public String getFilePath() {
		return this.optString("filePath", null);
	}

	/**
	 * True if archive is a valid zip file - false for all other cases.
	 */
	public boolean getZipOk() {
		return this.optBoolean("zipOk", false);
	}

	/**
	 * True if no appType is set and the version matches the current
	 * definitions version, otherwise false.
	 * 
	 */
	public boolean isUpToDate(Context context) {
		// A positive appType always gives false, whatever the stored version is.
		return (this.optInt("appType", 0) <= 0 && this.optString("version", "").equals(Definitions.getDefsVersion(context)));
	}

	/**
	 * Concatenation of the stored values, used to detect changed records.
	 */
	final String buildFingerprint() {
		// Null fields are appended as the text null; for example, version 5, no hashes or appRep,
		// zipOk true and appType 0 give 5nulltruenullnull0. filePath and shortCrc are not part of
		// it.
		return new StringBuilder()
		.append(getVersion())
		.append(getMd5())
		.append(getZipOk())
		.append(getAppRep())
		.append(getSha256())
		.append(getAppType())
		.toString();
	}

}
