/*
 * Persists package descriptors in the packages table and rebuilds them from query cursors.
 * toContentValues turns a descriptor into a row, and fromCursor turns the current cursor row back
 * into a descriptor, with toList walking a whole cursor through fromCursor. The query methods
 * select rows by name, download flag, status, state or backup flag. Every row access goes through
 * the database returned by the injected DatabaseConnection, and the id links both directions:
 * insert assigns it, while update and delete locate rows by it.
 */
package net.quaritor.mobicontrol.packager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.packager.archive.PathUtils;
import net.quaritor.mobicontrol.storage.StorageRuntimeException;
import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

import org.jetbrains.annotations.NotNull;

public class PackageStorage {
    private final DatabaseConnection databaseHelper;
    /**
     * Supplies the package directory; fromCursor prefixes it to the stored name to rebuild each
     * descriptor's file path, which is not a column.
     */
    private final Environment2 config;
    private final LogDispatcher logger;

    @Inject
    public PackageStorage(@NotNull DatabaseConnection databaseHelper,
                           @NotNull Environment2 config,
                           @NotNull LogDispatcher logger) {
        this.databaseHelper = databaseHelper;
        this.config = config;
        this.logger = logger;
    }

    private static ContentValues toContentValues(final PackageDescriptor descriptor) {
        final ContentValues values = new ContentValues();
        // The id is written only once assigned. On insert it is left out so SQLite picks the row
        // id, and insert then copies that id back onto the descriptor.
        if (descriptor.getId() != null) {
            values.put(PackageColumns.COLUMN_ID, descriptor.getId());
        }
        values.put(PackageColumns.COLUMN_NAME, descriptor.getName());
        // State is stored as its command string and read back with
        // PackageAction.fromCommandString, so both must agree on the text.
        values.put(PackageColumns.COLUMN_STATE, descriptor.getState().getCommand());
        values.put(PackageColumns.COLUMN_VERSION, descriptor.getVersion());
        values.put(PackageColumns.COLUMN_PACKAGE_VERSION, descriptor.getPackageVersion());
        values.put(PackageColumns.COLUMN_INSTALL_DATE, descriptor.getInstallDate());
        values.put(PackageColumns.COLUMN_PACKAGE_ID, descriptor.getPackageId());
        values.put(PackageColumns.COLUMN_DS_STATUS, descriptor.getStatus());
        values.put(PackageColumns.COLUMN_USE_UTC, descriptor.getUseUtc());
        // The Boolean flags are kept as integers by SQLite, and fromCursor reads them back as true
        // when greater than zero.
        values.put(PackageColumns.COLUMN_NO_UNINSTALL, descriptor.isNoUninstall());
        values.put(PackageColumns.COLUMN_IS_BACKUP, descriptor.isBackup());
        values.put(PackageColumns.COLUMN_INSTALL_ORDER, descriptor.getInstallOrder());
        values.put(PackageColumns.COLUMN_CONTENT_DOWNLOADED, descriptor.isContentDownloaded() ? 1 : 0);
        // Dependencies are held as one JSON text built by ManifestReader.toJson.
        values.put(PackageColumns.COLUMN_DEPENDENCIES, ManifestReader.toJson(descriptor.getDependencies()));
        // getContainer() must not return null here, or building the row fails.
        values.put(PackageColumns.COLUMN_CONTAINER_ID, descriptor.getContainer().getId());
        return values;
    }

    /**
     * Saves passed store parameters in database. In case descriptor is in default state, it won't be stored.
     *
     * @param descriptor - a descriptor to store.
     */
    public void save(final PackageDescriptor descriptor) {
        // A descriptor without an id is new and is inserted; one with an id is updated, except
        // when PathUtils counts it as a default descriptor, in which case nothing is written.
        if (descriptor.getId() == null) {
            insert(descriptor);
        } else {
            if (!PathUtils.isDefaultDescriptor(descriptor)) {
                update(descriptor);
            }
        }
    }

    /**
     * A helper method to external insert given package descriptor. It encapsulates inserting new
     * package descriptor to DB.
     *
     * @param descriptor an instance of package descriptor which necessary to add to the repository
     */
    public void insert(PackageDescriptor descriptor) {
        if (descriptor == null) {
            throw new IllegalArgumentException("Passed descriptor can't be null.");
        }

        // Rows that already have an id belong to update; insert relies on SQLite choosing the id.
        if (descriptor.getId() != null) {
            throw new IllegalArgumentException("Descriptor can't have assigned id value. Use update method instead.");
        }

        final ContentValues values = toContentValues(descriptor);

        final long id = getDatabase().insert(
                PackageColumns.TABLE_NAME,
                null,
                values);

        // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so that
        // result is turned into an exception here.
        if (id == -1) {
            throw new StorageRuntimeException("Failed to add new package descriptor row.");
        }

        // Copying the row id back means a later save of the same descriptor updates this row
        // instead of inserting another.
        descriptor.setId(id);
    }

    /**
     * Updates package in the database table.
     *
     * @param descriptor - an instance of updated package descriptor.
     */
    public void update(@NotNull final PackageDescriptor descriptor) {
        final ContentValues values = toContentValues(descriptor);

        // Matches by _id only; when no row has that id nothing changes, and the zero count is only
        // logged.
        final int affectedRows = getDatabase().update(
                PackageColumns.TABLE_NAME,
                values,
                PackageColumns.COLUMN_ID + '=' + descriptor.getId(), null);

        logger.debugf("[PackageDescriptorStorage][update] - affectedRows: %s", affectedRows);
    }

    /**
     * Deletes package descriptor using it's id.
     *
     * @param packageDescriptorId - an instance of package descriptor.
     */
    public void delete(final long packageDescriptorId) {
        logger.debugf("[PackageDescriptorStorage][delete] - begin - packageDescriptorId: %s", packageDescriptorId);

        final int affectedRows = getDatabase().delete(
                PackageColumns.TABLE_NAME,
                PackageColumns.COLUMN_ID + " = " + packageDescriptorId,
                null);

        // Anything other than exactly one deleted row is logged as a warning, and the method still
        // returns normally.
        if (affectedRows != 1) {
            logger.warningf("[PackageDescriptorStorage][delete] - package"
                            + " descriptor deletion failed - descriptor: %s, affectedRows: %s",
                    packageDescriptorId,
                    affectedRows);
        }

        logger.debug("[PackageDescriptorStorage][delete] - end");
    }

    /**
     * Finds first package descriptor which name and versions match given criteria. Descriptor is not deleted from storage.
     *
     * @param name           - package descriptor name.
     * @param matchName      - version to match.
     * @param matchInstallVer - package version.
     * @return Optional with first matches. Other matches are ignored.
     */
    public Optional<PackageDescriptor> findMatching(String name, final String matchName, final String matchInstallVer) {
        // Only the name is filtered in SQL; the version checks run in Java over every row with
        // that name, in the order the cursor returns them.
        final Cursor cursor = getDatabase().query(
                PackageColumns.TABLE_NAME,
                null,
                "(" + PackageColumns.COLUMN_NAME + " = ?)",
                new String[]{name},
                null,
                null,
                null);

        try {
            return FluentIterable.from(toList(cursor)).firstMatch(new Matcher2<PackageDescriptor>() {
                @Override
                public Boolean f(PackageDescriptor element) {
                    // Each non-empty criterion must match, and an empty or null one is skipped.
                    // Example: with matchName "2.0" and matchInstallVer empty, a row with version
                    // "2.0" matches whatever its package version is; with both empty, the first
                    // row for the name is returned.
                    Boolean readyForInstall = true;

                    if (!TextUtils.isEmpty(matchName)) {
                        readyForInstall &= matchName.equals(element.getVersion());
                    }

                    if (!TextUtils.isEmpty(matchInstallVer)) {
                        readyForInstall &= matchInstallVer.equals(element.getPackageVersion());
                    }

                    return readyForInstall;
                }
            });
        } finally {
            // toList has already copied every row into descriptors, so closing here does not
            // affect the returned value.
            cursor.close();
        }
    }

    @NotNull
    public Optional<PackageDescriptor> findByName(@NotNull final String name) {
        final Cursor cursor = getDatabase().query(
                PackageColumns.TABLE_NAME,
                null,
                PackageColumns.COLUMN_NAME + " = ?",
                new String[]{name},
                null,
                null,
                null);

        try {
            // The name is expected to be unique; two or more rows fail this check instead of one
            // being picked.
            Preconditions.checkArgument(cursor.getCount() <= 1,
                    "More than one package were returned. Count: " + cursor.getCount());

            if (cursor.getCount() == 0) {
                return Optional.absent();
            }

            // A fresh cursor sits before the first row, so it must be moved before fromCursor
            // reads it.
            cursor.moveToFirst();
            return Optional.of(fromCursor(cursor));
        } finally {
            cursor.close();
        }
    }

    @NotNull
    public List<PackageDescriptor> getCompletedPackages() {
        // Completed means content downloaded and a ds_status equal to the OK result code.
        final Cursor cursor = getDatabase().query(
                PackageColumns.TABLE_NAME,
                null,
                "content_downloaded=1 AND " + PackageColumns.COLUMN_DS_STATUS + " = ?",
                new String[]{
                        String.valueOf(ResultCode.OK.getProtocolErrorCode())},
                null,
                null,
                null);

        final List<PackageDescriptor> readyForInstall = toList(cursor);

        cursor.close();
        return readyForInstall;
    }

    /**
     * Converts every row of the cursor in cursor order and leaves closing the cursor to the
     * caller.
     */
    List<PackageDescriptor> toList(final Cursor cursor) {
        final List<PackageDescriptor> descriptors = new ArrayList<>();

        // The count check matters because the do-while reads a row before testing isAfterLast; an
        // empty cursor gives an empty list.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                descriptors.add(fromCursor(cursor));
                cursor.moveToNext();
            } while (!cursor.isAfterLast());
        }

        return descriptors;
    }

    private PackageDescriptor fromCursor(final Cursor cursor) {
        // Columns are looked up by name, so the query must return all of them, which passing null
        // as the column list does in each query here.
        final Long id = cursor.getLong(cursor.getColumnIndex(PackageColumns.COLUMN_ID));
        final String name = cursor.getString(cursor.getColumnIndex(PackageColumns.COLUMN_NAME));
        final PackageAction state = PackageAction.fromCommandString(cursor.getString(cursor.getColumnIndex(PackageColumns.COLUMN_STATE)));
        final String version = cursor.getString(cursor.getColumnIndex(PackageColumns.COLUMN_VERSION));
        final String packageVersion = cursor.getString(cursor.getColumnIndex(PackageColumns.COLUMN_PACKAGE_VERSION));
        final Long installDate = cursor.getLong(cursor.getColumnIndex(PackageColumns.COLUMN_INSTALL_DATE));
        final String packageId = cursor.getString(cursor.getColumnIndex(PackageColumns.COLUMN_PACKAGE_ID));
        final String containerId = cursor.getString(cursor.getColumnIndex(PackageColumns.COLUMN_CONTAINER_ID));

        final int dsStatus = cursor.getInt(cursor.getColumnIndex(PackageColumns.COLUMN_DS_STATUS));
        final int useUtcFlag = cursor.getInt(cursor.getColumnIndex(PackageColumns.COLUMN_USE_UTC));
        final int installOrder = cursor.getInt(cursor.getColumnIndex(PackageColumns.COLUMN_INSTALL_ORDER));
        // A dependencies value that fails to parse gives an empty list, not an error.
        final List<ManifestReader> dependencies = ManifestReader.fromJson(cursor.getString(
                cursor.getColumnIndex(PackageColumns.COLUMN_DEPENDENCIES)));
        final boolean isBackup = cursor.getInt(cursor.getColumnIndex(PackageColumns.COLUMN_IS_BACKUP)) > 0
                ? true
                : false;
        final boolean noUninstall = cursor.getInt(cursor.getColumnIndex(PackageColumns.COLUMN_NO_UNINSTALL)) > 0
                ? true
                : false;

        // Plain concatenation with no separator added, so getPkgPath() must end with one; for
        // example "/pkg/" plus "agent.pcg" gives "/pkg/agent.pcg".
        final String packageFilePath = config.getPkgPath() + name;
        final boolean isContentDownloaded = cursor.getInt(cursor.getColumnIndex(PackageColumns.COLUMN_CONTENT_DOWNLOADED)) > 0
                ? true
                : false;

        return new PackageDescriptor(id,
                name,
                state,
                version,
                packageVersion,
                installDate,
                packageId,
                dsStatus,
                useUtcFlag,
                noUninstall,
                isBackup,
                installOrder,
                dependencies,
                packageFilePath,
                isContentDownloaded,
                containerId);
    }

    private SQLiteDatabase getDatabase() {
        return databaseHelper.getDatabase();
    }

    public List<PackageDescriptor> getPendingPackages() {
        // Pending means downloaded and in any state other than NoAction, sorted by install_order
        // ascending so rows come back in install order.
        final Cursor cursor = getDatabase().query(
                PackageColumns.TABLE_NAME,
                null,
                PackageColumns.COLUMN_STATE + " NOT IN " + "(?) AND (" + PackageColumns.COLUMN_CONTENT_DOWNLOADED + "=1)",
                new String[]{PackageAction.NoAction.getCommand()},
                null,
                null,
                PackageColumns.COLUMN_INSTALL_ORDER);

        try {
            return toList(cursor);
        } finally {
            cursor.close();
        }
    }

    public List<PackageDescriptor> getDownloadedPackages() {
        // Returns every downloaded row regardless of state or status, in no set order.
        final Cursor cursor = getDatabase().query(
                PackageColumns.TABLE_NAME,
                null,
                PackageColumns.COLUMN_CONTENT_DOWNLOADED + "=1",
                null, null, null, null);

        try {
            return toList(cursor);
        } finally {
            cursor.close();
        }
    }

    public void deleteNonBackups() {
        // Removes every row whose isBackup flag is 0; descriptors already in memory keep their
        // ids, which then match no row.
        getDatabase().delete(PackageColumns.TABLE_NAME, PackageColumns.COLUMN_IS_BACKUP + " = ?",
                new String[]{"0"});
    }

    public List<PackageDescriptor> getBackupPackages() {
        // Backup rows are those written with isBackup true, stored as 1.
        final Cursor cursor = getDatabase().query(PackageColumns.TABLE_NAME, null, PackageColumns.COLUMN_IS_BACKUP + " = ?",
                new String[]{"1"}, null, null, null);
        final List<PackageDescriptor> packageDescriptors = toList(cursor);

        cursor.close();

        return packageDescriptors;
    }

    public List<PackageDescriptor> getDeferredPackages() {
        // Deferred packages are downloaded rows whose status is the DEFFERED result code, sorted
        // by install_order.
        final Cursor cursor = getDatabase().query(
                PackageColumns.TABLE_NAME,
                null,
                "(" + PackageColumns.COLUMN_CONTENT_DOWNLOADED + "=1) AND (" + PackageColumns.COLUMN_DS_STATUS + " = ?)",
                new String[]{String.valueOf(ResultCode.DEFFERED.getProtocolErrorCode())},
                null,
                null,
                PackageColumns.COLUMN_INSTALL_ORDER);

        try {
            return toList(cursor);
        } finally {
            cursor.close();
        }
    }
}
