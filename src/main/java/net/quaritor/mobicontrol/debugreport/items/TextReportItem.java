/*
 * Base for report items that produce exactly one text file. Subclasses supply only write, while
 * this class opens the file, logs I/O failures and always closes the writer. The file name given
 * to the constructor is both what getFileNames lists for the archive and what deleteList removes.
 */
package net.quaritor.mobicontrol.debugreport.items;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import net.quaritor.mobicontrol.debugreport.ReportItem;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StreamUtils;

/**
 * A report item that writes one text file into the report folder.
 */
abstract class TextReportItem implements ReportItem {
    private final LogDispatcher logger;
    private final String directory;
    private final String fileName;

    TextReportItem(final LogDispatcher logger, final String directory, final String fileName) {
        this.logger = logger;
        this.directory = directory;
        this.fileName = fileName;
    }

    protected abstract void write(Writer writer) throws IOException;

    @Override
    public void writeList() {
        // Starts as null so the finally block can still run when the FileWriter constructor itself
        // throws; closeQuietly is then handed null.
        Writer writer = null;
        try {
            // FileWriter truncates an existing file of that name, so calling writeList again
            // rewrites the file rather than appending to it.
            writer = new FileWriter(new File(directory, fileName));
            write(writer);
        } catch (IOException e) {
            logger.errorWithCause(String.format("[Debugreport] Exception [%s]", fileName), e);
        } finally {
            StreamUtils.closeQuietly(writer);
        }
    }

    @Override
    public void deleteList() {
        new File(directory, fileName).delete();
    }

    @Override
    public String[] getFileNames() {
        return new String[]{fileName};
    }

    protected LogDispatcher getLogger() {
        return logger;
    }
}
