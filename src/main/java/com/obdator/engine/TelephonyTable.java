/*
 * Exposes phone and SIM state as a single-row devicetelephony table that is rebuilt on every
 * query. populateTelephony clears the table, reads each requested value from the shared
 * TelephonyState instance and inserts one row. query then filters and sorts that row with the
 * caller's arguments. ProviderOpenHelper creates and drops the table.
 */
package com.obdator.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class TelephonyTable
{
   static final void createTable( final SQLiteDatabase db )
   {
      // Flag columns are integers defaulting to 0, so a flag that was not requested reads as 0;
      // all other columns are text and read as null when they were not requested.
      db.execSQL( "create table if not exists devicetelephony (_id INTEGER PRIMARY KEY AUTOINCREMENT," //$NON-NLS-1$
            + "enabled  integer not null default 0," //$NON-NLS-1$
            + " simpresent  integer not null default 0," //$NON-NLS-1$
            + " phonenumber text, countrycode text," //$NON-NLS-1$
            + " gsmenabled  integer not null default 0, phonetype text," //$NON-NLS-1$
            + " simserialno text, callstate text, deviceid text," //$NON-NLS-1$
            + " deviceswversion text, nwoperatorname text, nwtype text" //$NON-NLS-1$
            + " );" ); //$NON-NLS-1$
   }

   static final void dropTable( final SQLiteDatabase db )
   {
      db.execSQL( "DROP TABLE IF EXISTS devicetelephony" ); //$NON-NLS-1$
   }

   /**
    * A null columns array gathers every value, because containsColumn returns true for null.
    */
   private static final void populateTelephony( final Context context, final String[] columns )
   {
      final SQLiteDatabase db = ProviderDatabase.getInstance( context ).database;

      // Clearing first leaves exactly one row, the one built by this call.
      db.delete( "devicetelephony", null, null ); //$NON-NLS-1$

      final TelephonyState tele = TelephonyState.getInstance();
      final ContentValues content = new ContentValues();

      if ( ProviderDatabase.containsColumn( columns, "enabled" ) ) //$NON-NLS-1$
      {
         // Each TelephonyState boolean is stored as 1 for true or 0 for false.
         content.put( "enabled", tele.isEnabled( context ) ? 1 : 0 ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "simpresent" ) ) //$NON-NLS-1$
      {
         content.put( "simpresent", tele.isSimPresent( context ) ? 1 : 0 ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "phonenumber" ) ) //$NON-NLS-1$
      {
         content.put( "phonenumber", tele.getPhoneNumber( context ) ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "countrycode" ) ) //$NON-NLS-1$
      {
         content.put( "countrycode", tele.getCountryCode( context ) ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "gsmenabled" ) ) //$NON-NLS-1$
      {
         content.put( "gsmenabled", tele.isGsmEnabled( context ) ? 1 : 0 ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "phonetype" ) ) //$NON-NLS-1$
      {
         // phonetype, callstate and nwtype go into text columns as whatever TelephonyState
         // returns.
         content.put( "phonetype", tele.getPhoneType( context ) ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "simserialno" ) ) //$NON-NLS-1$
      {
         content.put( "simserialno", tele.getSimSerialNumber( context ) ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "callstate" ) ) //$NON-NLS-1$
      {
         content.put( "callstate", tele.getCallState( context ) ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "deviceid" ) ) //$NON-NLS-1$
      {
         content.put( "deviceid", tele.getDeviceId( context ) ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "deviceswversion" ) ) //$NON-NLS-1$
      {
         content.put( "deviceswversion", tele.getDeviceSwVersion( context ) ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "nwoperatorname" ) ) //$NON-NLS-1$
      {
         content.put( "nwoperatorname", tele.getNetworkOperatorName( context ) ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "nwtype" ) ) //$NON-NLS-1$
      {
         content.put( "nwtype", tele.getNetworkType( context ) ); //$NON-NLS-1$
      }

      // Columns missing from content take their schema defaults when the row is inserted.
      db.insert( "devicetelephony", null, content ); //$NON-NLS-1$
   }

   public static final Cursor query( final Context context, final String[] projection, final String selection,
         final String[] selectionArgs, final String sortOrder )
   {
      // The table is repopulated on every query, so the cursor reflects telephony state at the
      // time of the call.
      populateTelephony( context, projection );

      final SQLiteDatabase db;
      db = ProviderDatabase.getInstance( context ).database;
      return db.query(
            "devicetelephony", projection, selection, selectionArgs, //$NON-NLS-1$
            null, null, sortOrder );
   }

}
