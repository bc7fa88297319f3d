/*
 * Names the SQLite table and columns that PackageStorage reads and writes for package descriptors.
 */
package net.quaritor.mobicontrol.packager;

/**
 * Holds android applications package descriptor  data columns.
 */
public final class PackageColumns {
    public static final String TABLE_NAME = "packages";

    /**
     * The row id SQLite assigns on insert, which PackageStorage then writes back onto the
     * descriptor.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_VERSION = "version";
    public static final String COLUMN_PACKAGE_VERSION = "package_version";
    public static final String COLUMN_INSTALL_DATE = "installDate";
    public static final String COLUMN_PACKAGE_ID = "packageId";
    public static final String COLUMN_DS_STATUS = "ds_status";
    public static final String COLUMN_USE_UTC = "use_utc";
    public static final String COLUMN_NO_UNINSTALL = "noUninstall";
    public static final String COLUMN_IS_BACKUP = "isBackup";
    public static final String COLUMN_INSTALL_ORDER = "install_order";
    public static final String COLUMN_DEPENDENCIES = "dependencies";
    public static final String COLUMN_CONTAINER_ID = "container_id";

    /**
     * Stored as 1 or 0; PackageStorage queries test it with =1, and getCompletedPackages spells
     * the column name as a literal, so renaming it means changing that query too.
     */
    public static final String COLUMN_CONTENT_DOWNLOADED = "content_downloaded";

    private PackageColumns() { }
}
