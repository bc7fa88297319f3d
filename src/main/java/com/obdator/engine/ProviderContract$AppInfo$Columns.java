package com.obdator.engine;

/**
 * <br>
 * Interface that defines the base columns present in all tables relating to App Information data.
 * <br>
 *
 */
public interface ProviderContract$AppInfo$Columns {

    // Columns
    public static final String _ID = "_id";
    /**
     * Inherited by every app information column interface, so all those tables have these columns.
     */
    public static final String PACKAGENAME = "packagename";	
}
