CREATE TABLE settings (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT NOT NULL,
    value TEXT
);
CREATE TABLE certificate_inventory (
    alias TEXT NOT NULL,
    subject TEXT,
    issuer TEXT,
    serial TEXT,
    not_before INTEGER,
    not_after INTEGER,
    origin INTEGER,
    content BLOB,
    pass TEXT,
    UNIQUE (issuer, serial)
);
CREATE TABLE pending_actions (
    _id TEXT PRIMARY KEY,
    type TEXT NOT NULL,
    title TEXT,
    description TEXT,
    message_destination TEXT,
    message_action TEXT,
    bundle TEXT,
    priority INTEGER
);
CREATE TABLE packages (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT NOT NULL,
    state TEXT,
    version TEXT,
    package_version TEXT,
    installDate INTEGER,
    packageId TEXT,
    ds_status INTEGER,
    use_utc INTEGER,
    noUninstall INTEGER,
    isBackup INTEGER,
    install_order INTEGER,
    dependencies TEXT,
    container_id TEXT,
    content_downloaded INTEGER
);
CREATE TABLE feature_reports (
    id TEXT PRIMARY KEY,
    payload_type INTEGER,
    payload_cmd TEXT,
    param TEXT,
    container_id TEXT,
    feature_status INTEGER,
    report_status INTEGER
);
CREATE TABLE pending_geofence_alerts (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    time INTEGER,
    event INTEGER,
    fenceId INTEGER,
    latitude REAL,
    longitude REAL,
    TZ TEXT
);
CREATE TABLE collected_items (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    item_id INTEGER,
    sub_type INTEGER,
    data_type INTEGER,
    data BLOB,
    status INTEGER,
    collected_time INTEGER,
    scheduled_time INTEGER
);
CREATE TABLE ds_message (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    create_time INTEGER,
    payload TEXT
);
CREATE TABLE content_management (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    file_id INTEGER,
    parent_id INTEGER,
    is_folder INTEGER,
    virtual_path TEXT,
    system_path TEXT,
    file_version INTEGER,
    is_latest INTEGER,
    friendly_name TEXT,
    read_status INTEGER,
    download_status INTEGER,
    on_demand INTEGER,
    source_file TEXT,
    version_no TEXT,
    content_attr INTEGER,
    not_before INTEGER,
    not_after INTEGER,
    file_modification_date INTEGER,
    file_download_date INTEGER,
    arrive_time INTEGER,
    description TEXT,
    file_size INTEGER,
    labels TEXT
);
CREATE TABLE email_account_id_mapping (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    mobicontrol_id TEXT UNIQUE,
    native_id TEXT,
    user_name TEXT,
    account_type TEXT,
    email_address TEXT,
    container_id TEXT
);
