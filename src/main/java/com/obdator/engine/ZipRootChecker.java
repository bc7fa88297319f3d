/*
 * Stores an archive path and, on request, streams through the entries while recording each name in
 * a set; the first name seen twice ends the scan with true.
 */
package com.obdator.engine;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Looks for an archive holding two entries of the same name, a way to hide code from the
 * installer's checks. Entries are read one after another from the file, as an installer would.
 */
final class ZipRootChecker {

	private final String path;

	ZipRootChecker(String path) {
		this.path = path;
	}

	/**
	 * False for anything that is not a readable archive.
	 */
	boolean hasDuplicates() {
		HashSet<String> names = new HashSet<String>();
		try {
			ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(path)));
			try {
				ZipEntry entry;
				while ((entry = zip.getNextEntry()) != null) {
					// Names are compared exactly, so "a.dex" and "A.dex" count as different
					// entries.
					if (!names.add(entry.getName())) {
						return true;
					}
				}
			} finally {
				// Runs on the early return as well, so the file is closed in every case.
				zip.close();
			}
		} catch (Exception e) {
			// unreadable or not an archive
		}
		return false;
	}
}
