/*
 * Stores feature reports in one table and converts rows to FeatureReportDescriptor objects and
 * back. Lookups filter on the numeric payload id from PayloadTypeMapper plus an optional param and
 * container id. Every write goes through save(). obtainReportId finds or creates a PENDING report,
 * and the update methods reload a row by id, change its status and save it again. Every query
 * method closes its cursor before returning.
 */
package net.quaritor.mobicontrol.featurereport;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FeatureReportDao {
    private final PayloadTypeMapper payloadTypeMapper;
    private final DatabaseConnection database;

    @Inject
    public FeatureReportDao(final DatabaseConnection database, final PayloadTypeMapper payloadTypeMapper) {
        this.database = database;
        this.payloadTypeMapper = payloadTypeMapper;
    }

    /**
     * Reads the cursor's current row by column name, so column order does not matter. The two
     * status columns hold integer codes, which fromCode turns back into enums.
     */
    public static FeatureReportDescriptor fromCursor(final Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex(FeatureReportColumns.ID));
        int payloadType = cursor.getInt(cursor.getColumnIndex(FeatureReportColumns.PAYLOAD_TYPE));
        String payloadCommand = cursor.getString(cursor.getColumnIndex(FeatureReportColumns.PAYLOAD_CMD));
        String param = cursor.getString(cursor.getColumnIndex(FeatureReportColumns.PARAM));
        String containerId = cursor.getString(cursor.getColumnIndex(FeatureReportColumns.CONTAINER_ID));
        ReportResult featureStatus = ReportResult.fromCode(cursor.getInt(cursor.getColumnIndex(FeatureReportColumns.FEATURE_STATUS)));
        ReportStatus reportStatus = ReportStatus.fromCode(cursor.getInt(cursor.getColumnIndex(FeatureReportColumns.REPORT_STATUS)));

        return new FeatureReportDescriptor(id, payloadType, payloadCommand, param, containerId, featureStatus, reportStatus);
    }

    /**
     * The random id is used only when no match exists. A new row then gets an UNDEFINED result and
     * PENDING status, so later calls with the same arguments return the same id.
     */
    public String obtainReportId(final PayloadType payloadType, final String param, final String containerId) {
        String reportId = UUID.randomUUID().toString();
        Optional<FeatureReportDescriptor> reportOpt = findReport(payloadType, param, containerId);
        if (reportOpt.isPresent()) {
            reportId = reportOpt.get().getId();
        } else {
            FeatureReportDescriptor reportDescriptor = new FeatureReportDescriptor(reportId,
                    payloadTypeMapper.getTypeId(payloadType),
                    payloadTypeMapper.getTypeCommand(payloadType),
                    param,
                    containerId,
                    ReportResult.UNDEFINED,
                    ReportStatus.PENDING);
            save(reportDescriptor);
        }
        return reportId;
    }

    /**
     * Finds a report by payload type, param and containerId.
     * Ignores a null param or containerId.
     *
     * @param payloadType payload type
     * @param param       feature param, ignored if null
     * @param containerId (KNOX container only), ignored if null
     * @return feature report descriptor with assigned id, or absent
     */
    public Optional<FeatureReportDescriptor> findReport(final PayloadType payloadType, final String param, final String containerId) {
        // A null param or container id drops that condition, so when several rows match, the first
        // one is returned.
        Cursor cursor = queryByPayload(payloadType, param, containerId);

        return firstReport(cursor);
    }

    public synchronized List<FeatureReportDescriptor> getAllReports() {
        // Loads every row and returns what FeatureReportQueries.firstReadyGroup selects from them.
        return FeatureReportQueries.firstReadyGroup(queryAll());
    }

    public synchronized void save(final FeatureReportDescriptor feature) {
        ContentValues values = toContentValues(feature);
        // SQLiteDatabase.replace inserts the row and first deletes any existing row that clashes
        // with it on a unique key, so saving a stored descriptor overwrites it.
        database.getDatabase().replace(FeatureReportColumns.TABLE_NAME, "", values);
    }

    public synchronized void deleteReports(final Iterable<String> ids) {
        for (String id : ids) {
            deleteById(id);
        }
    }

    public synchronized void updateFeatureStatus(final String featureId, final ReportResult featureStatus) {
        Optional<FeatureReportDescriptor> featureReportOpt = findById(featureId);
        if (featureReportOpt.isPresent()) {
            featureReportOpt.get().setFeatureStatus(featureStatus);
            // UNDEFINED keeps the report waiting, and any other result marks it ready to send. An
            // unknown id is ignored without error.
            ReportStatus status = featureStatus == ReportResult.UNDEFINED ? ReportStatus.PENDING : ReportStatus.READY_TO_SEND;
            featureReportOpt.get().setReportStatus(status);
            save(featureReportOpt.get());
        }
    }

    public synchronized void updateReportStatus(final Iterable<String> reportIds, final ReportStatus status) {
        for (String reportId : reportIds) {
            // Ids that have no stored row are skipped.
            Optional<FeatureReportDescriptor> featureReportOpt = findById(reportId);
            if (featureReportOpt.isPresent()) {
                featureReportOpt.get().setReportStatus(status);
                save(featureReportOpt.get());
            }
        }
    }

    public List<FeatureReportDescriptor> queryReports(final PayloadType payloadType, final String param, final String containerId) {
        List<FeatureReportDescriptor> reports;
        Cursor cursor = queryByPayload(payloadType, param, containerId);
        try {
            reports = readAll(cursor);
        } finally {
            cursor.close();
        }
        return reports;
    }

    /**
     * A null where clause deletes every row in the table.
     */
    public void clearAll() {
        database.getDatabase().delete(FeatureReportColumns.TABLE_NAME, null, null);
    }

    List<FeatureReportDescriptor> queryAll() {
        Cursor cursor = database.getDatabase().query(FeatureReportColumns.TABLE_NAME, null, null, null, null, null, null);
        List<FeatureReportDescriptor> reports;
        try {
            reports = readAll(cursor);
        } finally {
            cursor.close();
        }
        return reports;
    }

    private static Optional<FeatureReportDescriptor> firstReport(final Cursor cursor) {
        try {
            // A non-empty cursor yields its first row. The finally block closes the cursor after
            // the row is read, on both paths.
            return cursor.moveToFirst()
                    ? Optional.of(fromCursor(cursor))
                    : Optional.<FeatureReportDescriptor>absent();
        } finally {
            cursor.close();
        }
    }

    private static ContentValues toContentValues(final FeatureReportDescriptor item) {
        ContentValues values = new ContentValues();
        values.put(FeatureReportColumns.ID, item.getId());
        values.put(FeatureReportColumns.PAYLOAD_TYPE, item.getPayloadType());
        values.put(FeatureReportColumns.PAYLOAD_CMD, item.getPayloadCommand());
        values.put(FeatureReportColumns.PARAM, item.getParam());
        values.put(FeatureReportColumns.CONTAINER_ID, item.getContainerId());
        values.put(FeatureReportColumns.FEATURE_STATUS, item.getFeatureStatus().getCode());
        values.put(FeatureReportColumns.REPORT_STATUS, item.getReportStatus().getCode());
        return values;
    }

    private static List<FeatureReportDescriptor> readAll(final Cursor cursor) {
        List<FeatureReportDescriptor> descriptors = new ArrayList<>();
        // A new cursor starts before the first row, so moveToNext visits every row, and an empty
        // result gives an empty list.
        while (cursor.moveToNext()) {
            descriptors.add(fromCursor(cursor));
        }
        return descriptors;
    }

    private Cursor queryByPayload(final PayloadType payloadType, final String param, final String containerId) {
        // The mapper gives 0 for an unmapped type, which is also the id bound to Unknown, so those
        // types match the same rows.
        String payloadId = String.valueOf(payloadTypeMapper.getTypeId(payloadType));

        StringBuilder selection = new StringBuilder(FeatureReportColumns.PAYLOAD_TYPE).append(" = ?");
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(payloadId);

        // Example: param "a" with a null container id gives "payload_type = ? AND param = ?" with
        // the arguments [payloadId, "a"], passed as bound arguments.
        if (param != null) {
            selection.append(" AND ").append(FeatureReportColumns.PARAM).append(" = ?");
            selectionArgs.add(param);
        }

        if (containerId != null) {
            selection.append(" AND ").append(FeatureReportColumns.CONTAINER_ID).append(" = ?");
            selectionArgs.add(containerId);
        }

        return database.getDatabase().query(FeatureReportColumns.TABLE_NAME,
                null,
                selection.toString(),
                selectionArgs.toArray(new String[selectionArgs.size()]),
                null, null, null);
    }

    /**
     * Returns the first row with this id, or absent if there is none.
     */
    Optional<FeatureReportDescriptor> findById(final String reportId) {
        Cursor cursor = database.getDatabase().query(FeatureReportColumns.TABLE_NAME,
                null,
                FeatureReportColumns.ID + " = ?",
                new String[]{reportId},
                null, null, null);
        return firstReport(cursor);
    }

    private void deleteById(final String id) {
        database.getDatabase().delete(FeatureReportColumns.TABLE_NAME,
                FeatureReportColumns.ID + " = ?",
                new String[]{id});
    }

}
