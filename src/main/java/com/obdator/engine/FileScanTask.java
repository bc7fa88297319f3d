package com.obdator.engine;

import android.content.Context;

/**
 * 
 * A class that scans a file.
 *         
 *         
 */
class FileScanTask extends Thread {

    // the application context of the caller's context
    private Context context;
    private String filePath;
    
    public FileScanTask(Context context, String filePath) {
        // The application context is kept because this thread outlives the call that created it.
        this.context = context.getApplicationContext();
        this.filePath = filePath;
    }

    @Override
    public void run() {
        try {
            MonitorIntents.sendFileScanStart(this.context, this.filePath);
            
            // see if we can find the file in the list of known items
            // if found, we don't need to scan
            MalwareFoundItemFile item =
                    MalwareFoundFileList.getByFilePath(this.context, this.filePath);
            // A file already in the found list returns with no scan and no detection message; the
            // finally block still sends the complete message.
            if (null != item) {
                
                Logging.v("Skipping scan, file already detected");
                return;
            }
            
            Logging.i("scanning file: " + this.filePath);

            // The scan runs in SYNC_FSS mode, and the found list is read right after it.
            if (ScanEngine.scanFile(this.context, ScanEngine.ScanMode.SYNC_FSS, filePath, null) != null){
                MalwareFoundItemFile[] items = {
                        MalwareFoundFileList.getByFilePath(context, filePath)};
                
                // the list may hold no entry for the path
                if(items[0] != null){
                    // A one-element array is sent so this uses the same message shape as a
                    // file-system scan that reports many files.
                    MonitorIntents.sendFileDetection(context, items);
                }
            }
            
        } catch (Exception e) {
            Logging.e("ScanFileRunnable: Background def update of empty defs failed - unable to scan with empty defs", e);

        } finally {
            // Sent on every path, including the early return for files already detected.
            MonitorIntents.sendFileScanComplete(context, this.filePath);

        }

    }

}
