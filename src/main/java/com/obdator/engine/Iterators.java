/*
 * Walks a directory tree depth-first and calls a FileAction on every file, and on each directory
 * only after its contents, ending with the root itself. The overloads differ only in the
 * FileLister they build, so a child directory left out by a filter is never entered. An action
 * returning false throws ScanAbortedException, which unwinds the whole recursion and becomes a
 * false result. A directory that cannot be listed also yields false, but the walk goes on.
 */
package com.obdator.engine;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

public class Iterators {

	public static class FileIterator {

		/**
		 * Returning false stops the whole scan; with a null action every file counts as accepted.
		 */
		public static interface FileAction {
			boolean action( File f );
		}
		
		
		public static boolean scanFilesRecursively( File root, FileAction actor ) {
			return scanSafely(root, actor, new DefaultFileLister());
		}
		
		public static boolean scanFilesRecursively( File root, FileAction actor, final FileFilter filter ) {			
			return scanSafely(root, actor, new FileFilterLister(filter));
		}

		public static boolean scanFilesRecursively( File root, FileAction actor, final FilenameFilter filter) {
			return scanSafely(root, actor, new FilenameFilterLister(filter));
		}
		
		/*
		 * returns false if the action aborted the scan or a directory could not be listed.
		 */
		private static boolean scanSafely(File root, FileAction actor, final FileLister lister) {
			// Stays false on abort, because the exception skips the assignment.
			boolean result = false;
			try {
				result = scanDirectory(root, actor, lister);
			} catch (ScanAbortedException e) {
				//No impact				
			}
			return result;
		}

		private static boolean applyAction(File file, FileAction actor) throws ScanAbortedException {
			boolean verdict = true;
			if (actor != null) {
				verdict = actor.action(file);
			}
			// Throwing rather than returning lets one refusal unwind every level of scanDirectory
			// at once.
			if (!verdict) {
				throw new ScanAbortedException();
			}
			return verdict;
		}
		
		private static boolean scanDirectory( File file, FileAction actor, FileLister lister ) throws ScanAbortedException {
			boolean result = true;
			if (file.isDirectory()) {
				try {
					final File[] files = lister.list(file);
					if (files != null) {
						for (File f : files) {
							if (f.isDirectory()) {
								// A failed listing below only clears the flag; the remaining
								// siblings are still visited.
								if (!scanDirectory(f, actor, lister)) {
									result = false;
								}
							}
							else {
								applyAction(f, actor);
							}
						}
					}
					else {
						result = false;
					}
				}
				catch (SecurityException e) {
					result = false;
				}
			}
			// Runs after the children, so directories are seen post-order and a root that is a
			// plain file gets just this call.
			applyAction(file, actor);
			return result;
		}
		
		static final class FileFilterLister implements FileLister {
			final FileFilter filter;
		
			FileFilterLister( FileFilter filter ) {
				this.filter = filter;
			}
			
			@Override
			public File[] list( File dir ) {
				return dir.listFiles(this.filter);
			}
		}
		
		static final class FilenameFilterLister implements FileLister {
			final FilenameFilter filter;
		
			FilenameFilterLister( FilenameFilter filter) {
				this.filter = filter;
			}
			
			@Override
			public File[] list( File dir ) {
				return dir.listFiles(this.filter);
			}
		}	
		
		static final class DefaultFileLister implements FileLister {
			
			DefaultFileLister() {}
		
			@Override
			public File[] list( File dir ) {
				return dir.listFiles();
			}
		}	
		
		interface FileLister {
			File[] list( File dir );
		}
		
		@SuppressWarnings("serial")
		static class ScanAbortedException extends Exception {}
	}


	public static class PackageIterator {
	}

}
