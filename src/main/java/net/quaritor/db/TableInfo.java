/*
 * Holds the fixed description of one table for the mapping code: its name, an optional id column
 * and an ordered map from column names to FieldMappers.
 */
package net.quaritor.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * A table's name, its id column and the mappers of its columns, in column order.
 */
public class TableInfo {
    private final String name;
    private final String idField;
    private final Map<String, FieldMapper> fieldMappers;

    /**
     * @param idField the id column, or null for a table without one
     * @param fieldMappers mappers by column name; iteration order gives the column order
     */
    public TableInfo(final String name, @Nullable final String idField, final Map<String, FieldMapper> fieldMappers) {
        this.name = name;
        this.idField = idField;
        // The map is copied into a LinkedHashMap, so later changes to the caller's map are not
        // seen and the caller's iteration order is kept; the wrapper rejects changes.
        this.fieldMappers = Collections.unmodifiableMap(new LinkedHashMap<String, FieldMapper>(fieldMappers));
    }

    public String getName() {
        return name;
    }

    public boolean hasIdField() {
        return idField != null;
    }

    /**
     * Null when hasIdField is false.
     */
    public String getIdField() {
        return idField;
    }

    public Map<String, FieldMapper> getFieldMappers() {
        return fieldMappers;
    }

    public List<String> getColumns() {
        // Returns a new list on each call, in mapper order: mappers for _id then name give [_id,
        // name].
        return new ArrayList<String>(fieldMappers.keySet());
    }
}
