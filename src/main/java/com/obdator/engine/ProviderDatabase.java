/*
 * Holds the single process-wide database that the table classes fill and query. getInstance
 * creates it lazily under a lock and opens provider.db through ProviderOpenHelper at DB_VERSION.
 * containsColumn is the shared test that decides which columns each table computes.
 */
package com.obdator.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

final class ProviderDatabase
{
   private static ProviderDatabase instance;
   /**
    * Raising this number makes ProviderOpenHelper drop and recreate every table the next time the
    * database opens.
    */
   private static int DB_VERSION = 5;

   private static final Object LOCK = new Object();

   SQLiteDatabase database;
   private final ProviderOpenHelper helper;

   public static ProviderDatabase getInstance( Context context )
   {
      synchronized ( LOCK )
      {
         if ( instance == null )
         {
            instance = new ProviderDatabase( context );
         }
         return instance;
      }
   }

   private ProviderDatabase( Context context )
   {
      helper = new ProviderOpenHelper( context, "provider.db", null, DB_VERSION );
      openDatabase();
   }

   @Override
   protected void finalize()
   {
      try
      {
         database.close();
         database = null;
         instance = null;
      }
      catch ( Throwable t )
      {
         /* ignore */
      }
   }

   private void openDatabase()
   {
      try
      {
         // When a writable handle cannot be opened, the failure is logged and a read-only handle
         // is used instead.
         database = helper.getWritableDatabase();
      }
      catch ( SQLiteException e )
      {
         Logging.w( "open database exception caught:" + e.getMessage(), e );
         database = helper.getReadableDatabase();
      }
   }

   /**
    * A null list means every column, so the result is true. Otherwise an exact, case-sensitive
    * match is needed: md5 against {_id, md5} gives true, and MD5 gives false.
    */
   static final boolean containsColumn( final String[] columnNames, String column )
   {
      if ( columnNames != null )
      {
         for ( String name : columnNames )
         {
            if ( column.equals( name ) )
            {
               return true;
            }
         }

         return false;
      }

      return true;
   }
}
