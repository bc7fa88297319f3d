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
