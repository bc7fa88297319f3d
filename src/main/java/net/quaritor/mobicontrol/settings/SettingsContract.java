/*
 * Names the settings table and its columns; projection lists the id, name and value columns read
 * by every storage query.
 */
package net.quaritor.mobicontrol.settings;

public final class SettingsContract {
    public static final String tableName = "settings";

    public static final String idColumn = "_id";
    public static final String nameColumn = "name";
    public static final String valueColumn = "value";

    static final String[] projection = {
            idColumn, nameColumn, valueColumn
    };

    private SettingsContract() {
    }
}
