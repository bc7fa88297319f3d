/*
 * Writes report items' files into one zip stream. Each declared file name is resolved against a
 * base directory and stored under its bare name. Once closed, later add calls only log.
 */
package net.quaritor.mobicontrol.debugreport;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.quaritor.mobicontrol.debugreport.ReportItem;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StreamUtils;

class ReportZipper implements Closeable {

    private final ZipOutputStream zipStream;
    private final LogDispatcher logger;
    private boolean closed = false;


    private ReportZipper(OutputStream outputStream, LogDispatcher logger) {
        this.zipStream = new ZipOutputStream(outputStream);
        this.logger = logger;
    }

    public static ReportZipper openZip(String filePath, LogDispatcher logger) throws FileNotFoundException {
        return new ReportZipper(new FileOutputStream(filePath), logger);
    }

    public void addItem(String baseDirectory, ReportItem item) throws IOException {
        if (closed) {
            logger.errorf("[Debugreport] Zip Output Stream has been closed.");
            return;
        }

        // Entry names are bare file names. ZipOutputStream rejects a duplicate name with a
        // ZipException, which addItems catches, moving on to the next item.
        for (String fileName : item.getFileNames()) {
            String filePath = baseDirectory + fileName;
            logger.debugf("[Debugreport] Compressing file [%s]", filePath);
            File file = new File(filePath);
            // A missing file is logged and skipped, so one absent list does not abort the rest of
            // the item.
            if (!file.exists()) {
                logger.errorf("[DebugReport] Compressing failed. File [%s] doesn't exist", filePath);
                continue;
            }
            ZipEntry ze = new ZipEntry(file.getName());
            zipStream.putNextEntry(ze);
            FileInputStream fileStream = new FileInputStream(file);

            StreamUtils.copyStream(fileStream, zipStream);
            zipStream.closeEntry();
            fileStream.close();
        }
    }

    public void addItems(String baseDirectory, ReportItem[] items) {
        for (ReportItem item : items) {
            // Failures are caught per item, so one broken item still leaves the others in the
            // archive.
            try {
                addItem(baseDirectory, item);
            } catch (IOException e) {
                logger.errorWithCause(String.format("[Debugreport] item %s cannot be collected", item.toString()), e);
            }
        }
    }

    @Override
    public void close() throws IOException {
        // Set before closing, so any later addItem call logs instead of writing to a closed
        // stream.
        closed = true;
        StreamUtils.closeQuietly(zipStream);
    }


}
