package com.obdator.engine;

import android.content.Context;

/**
 * Package internal class used for defining scan targets
 */
final class ScanRequest {    
    protected DefinitionMetadata metadata = null;

    FileRecord fileRecord;
    /**
     * The constructor turns a null name into "", so callers test for emptiness instead of null.
     */
    String packageName; // Never null
    boolean isApp;
    ScanListener listener;

    public ScanRequest(FileRecord fileRecord, String packageName, boolean isApp, ScanListener listener) {
        this.fileRecord = fileRecord;
        this.packageName = (packageName == null) ? "" : packageName;
        this.isApp = isApp;
        this.listener = listener;
    }

    final String getPath() {
        return fileRecord.getFilePath();
    }

    final boolean isUnmatched() {
        return (metadata == null);
    }

    final boolean shouldScan(Context context) {
        return (fileRecord.isUpToDate(context) == false);
    }
    
    final String getMd5() {
        // A null stored value means the file is hashed here; if hashing also yields null, the
        // request is never registered.
        String stored = fileRecord.getMd5();
        String md5 = stored;
        if (md5 == null) {
            md5 = HashUtils.hashFile2MD5(getPath());
        }

        if (md5 != null) { // Force md5 saved in fileRecord to be lower case
            md5 = md5.toLowerCase();
            // The record is written only when lowercasing changed the value or it was newly
            // computed.
            if (!md5.equals(stored)) { // Update FileRecord's md5 to be the forced lower case one if it is different
                fileRecord.setMd5(md5);
            }
        }
        return md5;
    }
    
}
