/*
 * Defines the three steps a debug report takes with each part: write its files into the folder,
 * list their names for the archive, delete them again.
 */
package net.quaritor.mobicontrol.debugreport;

/**
 * One part of a debug report: it writes its files into the report folder, names them for the
 * archive and removes them afterwards.
 */
public interface ReportItem {

    void writeList();

    void deleteList();

    /**
     * @return the names of the item's files, relative to the report folder
     */
    String[] getFileNames();
}
