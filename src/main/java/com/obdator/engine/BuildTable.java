/*
 * Exposes the android.os.Build fields as a one-row table. query clears devicebuild, inserts a
 * single row with the requested fields, then runs the caller's selection and sort over it.
 * ProviderOpenHelper creates and drops the table.
 */
package com.obdator.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

final class BuildTable
{
   static final void createTable( final SQLiteDatabase db )
   {
      db.execSQL( "create table if not exists devicebuild (_id INTEGER PRIMARY KEY AUTOINCREMENT," //$NON-NLS-1$
            + "board text, bootloader text, brand text, device text, display text, hardware text, id text," //$NON-NLS-1$
            + " manufacturer text, model text, product text" //$NON-NLS-1$
            + " );" ); //$NON-NLS-1$
   }

   /**
    * Unlike the other populate methods, this one takes the database directly rather than a
    * Context. A null columns array fills every field, because containsColumn answers true for
    * null.
    */
   private static final void populateBuild( final SQLiteDatabase db, final String[] columns )
   {
      // Clearing first keeps the table at one row; without it, every query would add another row.
      db.delete( "devicebuild", null, null ); //$NON-NLS-1$

      final ContentValues content = new ContentValues();
      // Each field is written only when it is requested; for example, a projection of model and
      // brand gives a row with just those two set and the others null.
      if ( ProviderDatabase.containsColumn( columns, "board" ) ) //$NON-NLS-1$
      {
         content.put( "board", Build.BOARD ); //$NON-NLS-1$
      }
      if ( ProviderDatabase.containsColumn( columns, "bootloader" ) ) //$NON-NLS-1$
      {
         content.put( "bootloader", Build.BOOTLOADER ); //$NON-NLS-1$
      }
      if ( ProviderDatabase.containsColumn( columns, "brand" ) ) //$NON-NLS-1$
      {
         content.put( "brand", Build.BRAND ); //$NON-NLS-1$
      }
      if ( ProviderDatabase.containsColumn( columns, "device" ) ) //$NON-NLS-1$
      {
         content.put( "device", Build.DEVICE ); //$NON-NLS-1$
      }
      if ( ProviderDatabase.containsColumn( columns, "display" ) ) //$NON-NLS-1$
      {
         content.put( "display", Build.DISPLAY ); //$NON-NLS-1$
      }
      if ( ProviderDatabase.containsColumn( columns, "hardware" ) ) //$NON-NLS-1$
      {
         content.put( "hardware", Build.HARDWARE ); //$NON-NLS-1$
      }
      if ( ProviderDatabase.containsColumn( columns, "id" ) ) //$NON-NLS-1$
      {
         content.put( "id", Build.ID ); //$NON-NLS-1$
      }
      if ( ProviderDatabase.containsColumn( columns, "manufacturer" ) ) //$NON-NLS-1$
      {
         content.put( "manufacturer", Build.MANUFACTURER ); //$NON-NLS-1$
      }
      if ( ProviderDatabase.containsColumn( columns, "model" ) ) //$NON-NLS-1$
      {
         content.put( "model", Build.MODEL ); //$NON-NLS-1$
      }
      if ( ProviderDatabase.containsColumn( columns, "product" ) ) //$NON-NLS-1$
      {
         content.put( "product", Build.PRODUCT ); //$NON-NLS-1$
      }

      db.insert( "devicebuild", null, content ); //$NON-NLS-1$
   }

   static final void dropTable( final SQLiteDatabase db )
   {
      db.execSQL( "DROP TABLE IF EXISTS devicebuild" ); //$NON-NLS-1$
   }

   public static final Cursor query( final Context context, final String[] projection, final String selection,
         final String[] selectionArgs, final String sortOrder )
   {
      final SQLiteDatabase db;
      db = ProviderDatabase.getInstance( context ).database;
      // The table is filled before the query runs, so the cursor reflects the fields requested by
      // this call.
      populateBuild( db, projection );
      return db.query(
            "devicebuild", projection, selection, selectionArgs, //$NON-NLS-1$
            null, null, sortOrder );
   }

}
