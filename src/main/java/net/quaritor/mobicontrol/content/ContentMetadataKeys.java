/*
 * Declares string keys for content metadata fields: identifiers, paths, versions, status flags,
 * validity bounds, dates, size, notes and labels. The class holds only package-private constants
 * and has no methods, so the keys can be used only inside this package.
 */
package net.quaritor.mobicontrol.content;

import net.quaritor.mobicontrol.annotation.ApiMarker;

class ContentMetadataKeys {
    static final String NETWORK_TYPE = "network_type";
    static final String ARRIVE_TIME = "arrive_time";

    /**
     * From CONTENT_MANAGEMENT down to DOWNLOAD_STATUS, each key carries the ApiMarker annotation;
     * the keys before and after it do not.
     */
    @ApiMarker
    static final String CONTENT_MANAGEMENT = "content_management";

    @ApiMarker
    static final String EMPTY_VALUE = "";

    @ApiMarker
    static final String FILE_ID = "file_id";

    @ApiMarker
    static final String PARENT_ID = "parent_id";

    @ApiMarker
    static final String IS_FOLDER = "is_folder";

    @ApiMarker
    static final String VIRTUAL_PATH = "virtual_path";

    @ApiMarker
    static final String SYSTEM_PATH = "system_path";

    @ApiMarker
    static final String LOCAL_VERSION = "local_version";

    @ApiMarker
    static final String FILE_VERSION = "file_version";

    @ApiMarker
    static final String IS_LATEST = "is_latest";

    @ApiMarker
    static final String FRIENDLY_NAME = "friendly_name";

    @ApiMarker
    static final String READ_STATUS = "read_status";

    @ApiMarker
    static final String DOWNLOAD_STATUS = "download_status";

    /**
     * This key and the ones below it are plain constants with no annotation.
     */
    static final String ON_DEMAND = "on_demand";

    static final String FILE_ATTR = "file_attr";
    static final String SOURCE_FILE = "source_file";
    static final String VERSION_NO = "version_no";
    static final String CONTENT_ATTR = "content_attr";
    static final String NOT_AFTER = "not_after";
    static final String NOT_BEFORE = "not_before";
    static final String FILE_MODIFICATION_DATE = "file_modification_date";
    static final String FILE_DOWNLOAD_DATE = "file_download_date";
    static final String DESCRIPTION = "description";
    static final String FILE_SIZE = "file_size";
    static final String NOTES = "notes";

    static final String LABELS = "labels";
}
