/*
 * Copies the agent's database file into the report folder and later removes the copy by the same
 * name. A failed copy is logged rather than thrown.
 */
package net.quaritor.mobicontrol.debugreport.items;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import net.quaritor.mobicontrol.debugreport.ReportItem;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.StreamUtils;

/**
 * A copy of the agent's database.
 */
public class DatabaseReportItem implements ReportItem {
    private final LogDispatcher logger;
    private final String directory;
    private final Context context;
    private final String databaseName;

    public DatabaseReportItem(final LogDispatcher logger, final String directory, final Context context,
                              final String databaseName, final Environment2 environment) {
        this.logger = logger;
        this.directory = directory;
        this.context = context;
        this.databaseName = databaseName;
    }

    @Override
    public void writeList() {
        // getDatabasePath resolves the name inside the application's database folder; the copy
        // keeps that file's own name, so it lands directly in the report folder.
        final File database = context.getDatabasePath(databaseName);
        try {
            StreamUtils.copyFile(database, new File(directory, database.getName()));
        } catch (IOException e) {
            // Only logged, so writeList never passes an IOException on to its caller.
            logger.errorWithCause(String.format("[Debugreport] Exception [%s]", database), e);
        }
    }

    @Override
    public void deleteList() {
        // Deletes by databaseName, the same name getFileNames lists; File.delete returns false
        // without throwing when the copy was never made.
        new File(directory, databaseName).delete();
    }

    @Override
    public String[] getFileNames() {
        return new String[]{databaseName};
    }
}
