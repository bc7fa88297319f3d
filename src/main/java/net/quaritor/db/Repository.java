package net.quaritor.db;

import android.database.Cursor;

import com.google.common.base.Optional;

import java.util.List;

/**
 * Basic interface for all repository implementations.
 *
 * @param <T> An entity type that this repository will be dealing with
 */
public interface Repository<T> {

    /**
     * Returns the cursor that will iterate over the query result
     *
     * @param columns The columns to return with the result
     * @param criteria The criteria to select by - e.g 'userName = ?'
     * @param criteriaParams The criteria parameters - will be inserted in order in the places where '?' is found
     */
    Cursor queryCursor(String[] columns, String criteria, Object... criteriaParams);

    /**
     * Returns all the entities matching the criteria
     *
     * @param criteria The criteria to select by - e.g 'userName = ?'
     * @param criteriaParams The criteria parameters - will be inserted in order in the places where '?' is found
     */
    List<T> findWhere(String criteria, Object... criteriaParams);

    void save(T item);

    /**
     * The id is passed as a string whatever the column type; no match gives an absent Optional,
     * not null.
     */
    Optional<T> findById(String id);

    /**
     * CursorRepository deletes by the item's id value alone, not by comparing the whole entity.
     */
    void delete(T item);

    List<T> findAll();
}
