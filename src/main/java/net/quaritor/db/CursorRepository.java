/*
 * Maps one table's rows to entities and back. An EntityMapper reads entities from cursor rows and
 * turns them into ContentValues, while TableInfo gives the table name, the id column and the field
 * formatters. Read methods build a query and pass the cursor to readAll, which maps and closes it.
 * Query parameters are bound as their toString text.
 */
package net.quaritor.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;
import net.quaritor.mobicontrol.util.func.collections.LazyIterable;

/**
 * Basic class for all repository implementations.
 *
 * @param <T> An entity type that this repository will be dealing with
 */
public class CursorRepository<T>
    implements Repository<T> {

    public static final String AND_SEPARATOR = " AND ";

    private final DatabaseConnection database;
    private final TableInfo table;
    private final EntityMapper<T> mapper;

    /**
     * Protected, so only subclasses, which choose the mapper and table, create repositories.
     */
    protected CursorRepository(final DatabaseConnection database, final EntityMapper<T> mapper, final TableInfo tableInfo) {
        this.database = database;
        this.table = tableInfo;
        this.mapper = mapper;
    }

    public DatabaseConnection getDatabase() {
        return database;
    }

    @Override
    public Optional<T> findById(String id) {
        // With no id column a lookup by id is impossible, so MissingIdException is thrown before
        // any query runs.
        if (!this.table.hasIdField()) {
            throw new MissingIdException("No ID field for found object");
        }

        // The id is bound as a ? parameter. If several rows match, only the first one read is
        // returned.
        List<T> elements = findWhere(this.table.getIdField() + " = ?", id);

        if (elements.isEmpty()) {
            return Optional.absent();
        } else {
            return Optional.of(elements.get(0));
        }
    }

    /**
     * Saves the item into the underneath database table, appropriate action will be taken according to sqlite REPLACE table conflict function.
     *
     * @param item The item to save
     */
    @Override
    public void save(T item) {
        ContentValues content = mapper.toContentValues(item);

        database.getDatabase().replace(this.table.getName(), "", content);
    }

    @Override
    public List<T> findAll() {
        return readAll(queryAll());
    }

    @Override
    public List<T> findWhere(String criteria, Object... criteriaParams) {
        // Each parameter is bound as its toString text, so the Integer 5 becomes "5". A null
        // parameter throws NullPointerException in the stringifier.
        List<String> loadedValues = LazyIterable //
            .of(criteriaParams) //
            .map(new OwnerStringifier(this)).toUnmodifiableList();

        return readAll(queryWhere(criteria, loadedValues.toArray(new String[loadedValues.size()])));
    }



    /**
     * Unlike findWhere, this returns the cursor open and unread. The caller owns it and must close
     * it.
     */
    @Override
    public Cursor queryCursor(String[] columns, String criteria, Object... criteriaParams) {
        List<String> loadedValues = LazyIterable //
            .of(criteriaParams) //
            .map(new OwnerStringifier(this)).toUnmodifiableList();
        return queryColumns(columns, criteria, loadedValues.toArray(new String[loadedValues.size()]));
    }

    @Override
    public void delete(T item) {
        // Rows are matched on the id column alone, and the id field's own mapper formats the bound
        // value. For example, id column uid and a formatted id of 7 give delete(table, "uid = ?",
        // {"7"}).
        String field = table.getIdField();
        FieldMapper idMapper = table.getFieldMappers().get(field);

        String where = field + " = ?";
        String[] params = { idMapper.formatValue(item) };

        getDatabase().getDatabase().delete(table.getName(), where, params);
    }

    public TableInfo getTable() {
        return table;
    }

    protected static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Maps each row in cursor order. The finally block closes the cursor even when mapping throws,
     * so findAll and findWhere never leave a cursor open. No rows gives an empty list, not null.
     */
    protected List<T> readAll(Cursor cursor) {
        List<T> result = new ArrayList<T>();

        try {
            while (cursor.moveToNext()) {
                result.add(mapper.fromCursor(cursor));
            }
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Group, having and order arguments are null, so row order is left to the database.
     */
    protected Cursor queryColumns(String[] columns, String criteria, String... criteriaParams) {
        return database.getDatabase().query(table.getName(), columns, criteria, criteriaParams, null, null, null);
    }

    protected Cursor queryWhere(String criteria, String... criteriaParams) {
        return database.getDatabase().query(table.getName(), null, criteria, criteriaParams, null, null, null);
    }

    protected Cursor queryAll() {
        return database.getDatabase().query(table.getName(), null, null, null, null, null, null);
    }

    private String[] columnValues(Object s) {
        List<String> columns = table.getColumns();
        String[] result = new String[columns.size()];

        Map<String, FieldMapper> mappers = table.getFieldMappers();

        int idx = 0;
        for (String c : columns) {
            if (mappers.containsKey(c)) {
                result[idx] = mappers.get(c).formatValue(s);
            }
            idx++;
        }

        return result;
    }

    private String buildWhereClause() {
        StringBuilder whereBuilder = new StringBuilder();

        for (String column : table.getColumns()) {
            whereBuilder.append(column).append(" = ?").append(AND_SEPARATOR);
        }

        whereBuilder.delete(whereBuilder.length() - AND_SEPARATOR.length(), whereBuilder.length());
        return whereBuilder.toString();
    }
}
