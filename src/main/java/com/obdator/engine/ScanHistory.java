/*
 * Keeps a lazily loaded singleton map from file path to FileRecord, backed by a private app file
 * with one JSON record per line. Records are tied to a short CRC32 over the first and last 100
 * bytes of the file: getEntry and lookup recompute it and return cached data only on a match, and
 * stale entries are dropped. storeEntry adds or replaces a record when its fields changed and
 * marks the map dirty, and flush writes the map back only when dirty. File opens go through a
 * one-second timed executor so a blocked file system cannot hang a scan.
 */
package com.obdator.engine;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

/**
 * Maintains a cache file of discovered results.
 *
 */
class ScanHistory {

	private static ScanHistory instance = null;
	
	/**
	 * Set when the map changes and cleared by load and save; save does nothing while it is false.
	 */
	private boolean dirty;
	
	/**
	 * Keyed by file path; the records held here have no filePath key of their own.
	 */
	private HashMap<String, FileRecord> entries;
	
	private static final String cacheFileName = "scannercache.bim";

	/**
	 * Background thread worker to open an InputStream to the file.
	 * 
	 * This code is to get around locked/frozen file systems, where
	 * opening a file may block.
	 *
	 */
	static final class OpenTimeoutWorker implements Callable<InputStream>{

		final String path;
		
		public OpenTimeoutWorker(String path){
			
			this.path = path;
			
		}
		
		@Override
		public InputStream call() throws Exception {

			InputStream is = null;
			// Any open failure returns null instead of throwing, so openStream gives null for
			// missing or unreadable files.
			try {
				is = new FileInputStream(this.path);
			}
			catch(Exception exception) {
			}
			
			return is;
			
		}
		
	}

	private ScanHistory(Context context) {	
		load(context);
	}

	private static ScanHistory getInstance(Context context) {	
		if (instance == null) {
			instance = new ScanHistory(context);
		}
		return instance;
	}

	/**
	 * Loads the cache file. Records whose file no longer exists are skipped,
	 * and filePath is kept only as the map key.
	 *
	 */
	private synchronized void load(Context context) {
		dirty = false;
		
		FileInputStream input = null;
		InputStreamReader inputReader = null;
		BufferedReader bufferedReader = null;
		
		entries = new HashMap<String, FileRecord>();
		
		try {

			// A missing cache file leaves the map empty.
			input = context.openFileInput(cacheFileName);
			inputReader = new InputStreamReader(input);
			bufferedReader = new BufferedReader(inputReader);

			String line;

			try {
				// The first unreadable line stops loading; records read before it are kept.
				while ((line = bufferedReader.readLine()) != null) {
					FileRecord record = new FileRecord(line);
					String filePath = record.getFilePath();
					// Records for files that no longer exist are not loaded.
					if (filePath != null && new File(filePath).exists()) {
						record.setFilePath(null);
						entries.put(filePath, record);
					}
				}
			} catch (Exception e) {
				// Unable to read data, ignore cache
			}

		} catch (FileNotFoundException e) {

		} catch (SecurityException se) {

		} finally {

			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
				}
			}

			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException e) {
				}
			}

			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}

		}

	}

	private synchronized void save(Context context) {
		// Unchanged maps are not rewritten; dirty is cleared before writing, so a failed write is
		// not retried until the next change.
		if (!dirty) {
			return;
		}
		dirty = false;
		FileOutputStream output = null;
		OutputStreamWriter outputWriter = null;
		BufferedWriter bufferedWriter = null;
		try {

			// MODE_PRIVATE replaces the whole file with the current map.
			output = context.openFileOutput(cacheFileName, Context.MODE_PRIVATE);

			outputWriter = new OutputStreamWriter(output);

			bufferedWriter = new BufferedWriter(outputWriter);

			Iterator<Map.Entry<String, FileRecord>> i = entries.entrySet().iterator();
			
			while (i.hasNext()) {
				
				Map.Entry<String, FileRecord> row = i.next();
				
				String filePath = row.getKey();
				FileRecord record = row.getValue();
				
				try {
					if (new File(filePath).exists()) {
	
						// Have to save the filePath for each record
						record.setFilePath(filePath);
						bufferedWriter.write(record.toString());
						bufferedWriter.newLine();
						// Remove the filePath again, the map key holds it
						record.setFilePath(null);
						
					} else {
						// Entries whose file is gone are removed through the iterator, which
						// avoids a ConcurrentModificationException.
						i.remove();
					}
				}
				catch(Exception exception) {
					
					
				}
				
			}

		} catch (FileNotFoundException e) {

		} catch (SecurityException se) {

		} finally {

			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
				}
			}

			if (outputWriter != null) {
				try {
					outputWriter.close();
				} catch (IOException e) {
				}
			}

			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}

		}

	}

	private synchronized void addEntry(Context context, String filePath, long shortCrc, String md5, String sha256,
			String appRep, int appType, boolean zipOK, String version) {
		
		// Zero or negative CRCs (unreadable, empty or timed-out files) are never cached.
		if (shortCrc <= 0)
			return;
		
		if (FileHelper.isExcludedFile(filePath))
			return;
		
		FileRecord existing = findEntry(context, filePath, shortCrc, false);
		// The new record has no filePath key and carries the current definitions version.
		FileRecord adding = new FileRecord(null, shortCrc, md5, sha256, appRep, appType, zipOK, Definitions.getDefsVersion(context));

		// A matching CRC with an equal fingerprint changes nothing; a changed CRC makes findEntry
		// evict the old entry, so the new one is stored. A newer definitions version changes the
		// fingerprint, so a rescan is always stored.
		boolean updating = (existing != null ? !existing.buildFingerprint().equals(adding.buildFingerprint()) : true);

		if (updating) {
			Logging.d("Adding " + filePath + " to cache");
			entries.put(filePath, adding);
			dirty = true;
		}
		
		
	}

	/*
	 * Returns the cached record only if the short CRC of the file still
	 * matches. The CRC is computed from 100 bytes at the beginning and
	 * 100 bytes at the end of the file.
	 */
	private synchronized FileRecord getValidEntry(String filePath) {
		FileRecord lookup = entries.get(filePath);
		if (lookup != null) {
			// Returns the cached object itself, not a copy, so its filePath is null and edits to
			// it change the cache without setting dirty.
			if (computeShortCrc(filePath) == lookup.getShortCrc()) {
				return lookup;
			}
		}
		return null;
	}

	private synchronized FileRecord findEntry(Context context, String filePath, long knowncrc32, boolean allowCreate) {

		// Non-positive CRCs skip the lookup and, with allowCreate, give a blank record.
		if (knowncrc32 > 0) {
			FileRecord lookup = entries.get(filePath);
			if (lookup != null) {
				if (knowncrc32 == lookup.getShortCrc()) {
					// A copy with filePath filled in, so callers can change it without touching
					// the cache.
					return new FileRecord(
							/* filePath */ filePath,
							/*shortCrc */ lookup.getShortCrc(),
							/*     md5 */ lookup.getMd5(),
							/*  sha256 */ lookup.getSha256(),
							/*  appRep */ lookup.getAppRep(),
							/* appType */ lookup.getAppType(),
							/*  zipOk */ lookup.getZipOk(),
							/* version */ lookup.getVersion() );
				}
				else {
					// A CRC mismatch means the file changed, so its cached data is discarded.
					entries.remove(filePath);
					dirty = true;
				}
			}
		}

		if (allowCreate){
			
			// With a CRC of 0 the shortCrc key is left out, so addEntry later refuses to store
			// such a record.
			return new FileRecord(	
					/* filePath */ filePath,
					/*shortCrc */ knowncrc32,
					/*     md5 */ null,
					/*  sha256 */ null,
					/*  appRep */ null,
					/* appType */ 0,
					/*  zipOk */ false,
					/* version */ "0");
			
		} else {
			return null;
		}
	}

	/**
	 * Get existing FileRecord or new with filePath and crc32
 	 *
	 * version is defaulted to "0" (not checked/current)
	 *
	 */
	public static final FileRecord getEntry(Context context, String filePath) {	
		long shortCrc = computeShortCrc(filePath);
		// Only a timed-out open returns null; an unreadable file (CRC 0) still gets a fresh
		// record.
		if (shortCrc == -1) {
			return null;
		}
		return ScanHistory.getInstance(context).findEntry(context, filePath, shortCrc,true);
	}

	public static final FileRecord lookup(Context context, String filePath) { 
		return ScanHistory.getInstance(context).getValidEntry(filePath);
	}
	
	public static final void storeEntry(Context context, FileRecord fileRecord) { 
		if (fileRecord != null) {
			ScanHistory.getInstance(context).addEntry(context, fileRecord.getFilePath(), fileRecord.getShortCrc(), fileRecord.getMd5(), fileRecord.getSha256(), fileRecord.getAppRep(),
					fileRecord.getAppType(), fileRecord.getZipOk(), fileRecord.getVersion());
		}
	}

	public static final void flush(Context context) {	
		ScanHistory.getInstance(context).save(context);
	}

	protected static InputStream openStream(String path) throws OpenTimeoutException {

		ExecutorService pool = Executors.newSingleThreadExecutor();

        Callable<InputStream> openTimeoutWorker = new OpenTimeoutWorker(path);  
        
        List<Callable<InputStream>> workers = Arrays.asList(openTimeoutWorker);

        try {
        	// invokeAll waits at most 1000 ms and cancels the open if it has not finished;
        	// shutdownNow then shuts the pool down and interrupts its thread.
        	List<Future<InputStream>> results = pool.invokeAll(workers, 1000, TimeUnit.MILLISECONDS);
        	pool.shutdownNow();
        	if (null != results && results.size() > 0 ){
        		// get on a cancelled future throws CancellationException, which is turned into
        		// OpenTimeoutException below; other failures return null.
        		return results.get(0).get();
        	}
        	
		} catch (CancellationException exception) {
			
			// Thrown if opening the file did not finish within the timeout
			
			String reason = "Unfroze a blocking call to FileInputStream(" + path + ")";
			Logging.e(reason);
			
			throw new OpenTimeoutException(reason);

		} catch (Exception exception) {
		}

		return null;
	}
	
	private static long computeShortCrc(String path) {
		
		  // length is 0 for a missing file.
		  long fileBytes = new File(path).length();
		  
		  long result = -1;

		  InputStream inputStream = null;
		  try {        		
			  inputStream = openStream(path);
		  }
		  catch(OpenTimeoutException exception){
			  // -1 if opening the file timed out
			  return result;
		  }

		  // 0 if the file could not be opened or read
		  result = 0;

		  if (inputStream != null) {

			  CRC32 crc32 = new CRC32();

			  int shortScanSize = 100;

			  byte[] buffer = new byte[shortScanSize];

			  int bytesRead = 0;
			  try {
				  int totalRead = 0;

				  // Loops because read may return fewer bytes than asked; it stops after 100 bytes
				  // or at the end of the file.
				  do {

					  bytesRead = inputStream.read(buffer);

					  if (bytesRead > 0) {

						  crc32.update(buffer, 0, bytesRead);

						  totalRead += bytesRead;
					  }

				  } while (bytesRead != -1 && totalRead < shortScanSize);

				  totalRead = 0;

				  // Files of 100 bytes or less are covered by the first read alone.
				  if (fileBytes > shortScanSize) {
					  // After the first 100 bytes, skipping length minus 200 leaves the last 100
					  // bytes. For a 150-byte file the skip is 0 and bytes 100 to 149 are read, so
					  // no byte is counted twice.
					  inputStream.skip(Math.max(0, fileBytes - 2 * shortScanSize));

					  do {

						  bytesRead = inputStream.read(buffer);

						  if (bytesRead > 0) {

							  crc32.update(buffer, 0, bytesRead);

							  totalRead += bytesRead;
						  }

					  } while (bytesRead != -1 && totalRead < shortScanSize);

				  }

				  inputStream.close();

				  result = crc32.getValue();

			  } catch (IOException e) {
				  // Continue regular processing
			  }
		  }
        
        return result;
	}
}
