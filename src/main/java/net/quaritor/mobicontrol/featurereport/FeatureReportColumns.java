/*
 * Holds the table and column names for stored feature reports, so the DAO's queries and
 * ContentValues keys share one spelling. The private constructor prevents instances.
 */
package net.quaritor.mobicontrol.featurereport;

public final class FeatureReportColumns {

    public static final String TABLE_NAME = "feature_reports";
    public static final String ID = "id";
    public static final String PAYLOAD_CMD = "payload_cmd";
    public static final String PAYLOAD_TYPE = "payload_type";
    public static final String PARAM = "param";
    public static final String REPORT_STATUS = "report_status";
    public static final String FEATURE_STATUS = "feature_status";
    public static final String CONTAINER_ID = "container_id";

    private FeatureReportColumns() {
    }
}
