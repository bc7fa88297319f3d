/*
 * Creates and upgrades the provider.db schema by calling each table class's create and drop
 * methods.
 */
package com.obdator.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ProviderOpenHelper extends SQLiteOpenHelper
{
   public ProviderOpenHelper( final Context context, final String name, final SQLiteDatabase.CursorFactory factory,
         final int version )
   {
      super( context, name, factory, version );
   }

   @Override
   public void onCreate( final SQLiteDatabase db )
   {
      AppInfoTable.createTables( db );
      AccountsTable.createTable( db );
      BuildTable.createTable( db );
      OsTable.createTable( db );
      TelephonyTable.createTable( db );
   }

   @Override
   public void onUpgrade( final SQLiteDatabase db, final int oldVersion, final int newVersion )
   {
      // An upgrade drops and recreates every table without migrating data, since each query clears
      // and refills its table anyway.
      Logging.i( "Database version outdated... upgrading from " + oldVersion + " to " + newVersion ); //$NON-NLS-1$ //$NON-NLS-2$
      AppInfoTable.dropTables( db );
      AccountsTable.dropTable( db );
      BuildTable.dropTable( db );
      OsTable.dropTable( db );
      TelephonyTable.dropTable( db );

      onCreate( db );
   }
}
