/*
 * A report item that writes a text listing of every file under the report folder's parent
 * directory, recursing into subdirectories. Each line gives the absolute path, size in bytes and
 * last-modified date. ReportZipper reads the listing back by the name getFileNames returns, and
 * deleteList removes it after the report.
 */
package net.quaritor.mobicontrol.debugreport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import net.quaritor.mobicontrol.debugreport.ReportItem;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StreamUtils;

public class FileListCollector implements ReportItem {

    private final static String FILE_LIST_NAME = "file_list.txt";

    private final LogDispatcher logger;
    private final String directory;

    public FileListCollector(LogDispatcher logger, String directory) {
        this.logger = logger;
        this.directory = directory;
    }

    @Override
    public void writeList() {
        FileWriter fs = null;

        try {
            // Concatenation, so the directory must end with a separator. deleteList builds the
            // same path with File(parent, child).
            fs = new FileWriter(this.directory + FILE_LIST_NAME);
            fs.append(String.format("File list:%n"));
            fs.append(String.format("Name | Size | Modyfied%n"));
            // File drops a trailing separator, so for "/data/debug/" this is "/data". The listing
            // therefore includes the report folder itself.
            File dir = new File(this.directory).getParentFile();
            if (dir.exists()) {
                writeEntries(fs, dir);
            }
            fs.flush();
        } catch (IOException exception) {
            logger.errorWithCause(String.format("[Debugreport] Exception [%s]", FILE_LIST_NAME), exception);
        } finally {
            StreamUtils.closeQuietly(fs);
        }
    }

    private void writeEntries(FileWriter toWriteTo, File dir) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null for unreadable directories; those are skipped instead of failing
        // the whole listing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.exists()) {
                if (file.isDirectory()) {
                    writeEntries(toWriteTo, file);
                } else {
                    toWriteTo.write(String.format("%s | %s | %s%n", file.getAbsolutePath(), file.length(), new Date(file.lastModified()).toString()));
                }
            }
        }
    }

    @Override
    public void deleteList() {
        new File(directory, FILE_LIST_NAME).delete();
    }

    @Override
    public String[] getFileNames() {
        String[] fileList = new String[1];
        fileList[0] = FILE_LIST_NAME;
        return fileList;
    }
}
