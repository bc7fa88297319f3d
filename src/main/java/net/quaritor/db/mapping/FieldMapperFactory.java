/*
 * Static helpers that each build a new mapper for one property and column. They return it as the
 * FieldMapper interface, so callers do not depend on the concrete classes, and nothing is cached
 * between calls.
 */
package net.quaritor.db.mapping;

import net.quaritor.db.FieldMapper;

/**
 * Factory for creating mappers for simple fields.
 * 
 */
public final class FieldMapperFactory {

    /**
     * Private so the class is only used through its static methods.
     */
    private FieldMapperFactory() {}

    public static FieldMapper createIntegerField(String fieldName, String columnName) {
        return new IntegerFieldMapper(fieldName, columnName);
    }

    public static FieldMapper createStringField(String fieldName, String columnName) {
        return new StringFieldMapper(fieldName, columnName);
    }

    public static FieldMapper createDateField(String fieldName, String columnName) {
        return new DateFieldMapper(fieldName, columnName);
    }

    public static FieldMapper createBooleanField(String fieldName, String columnName) {
        // BooleanFieldMapper stores the value as 1 or 0 in an integer column.
        return new BooleanFieldMapper(fieldName, columnName);
    }

    public static FieldMapper createLongField(String fieldName, String columnName) {
        return new LongFieldMapper(fieldName, columnName);
    }

    public static FieldMapper createDoubleField(String fieldName, String columnName) {
        return new DoubleFieldMapper(fieldName, columnName);
    }

    public static FieldMapper createFloatField(String fieldName, String columnName) {
        return new FloatFieldMapper(fieldName, columnName);
    }

}
