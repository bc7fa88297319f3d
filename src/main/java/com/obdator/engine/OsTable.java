/*
 * Presents device, OS, storage, network and security state as a single-row deviceos table that is
 * rebuilt on every query. populateOs clears the table and gathers each requested value from
 * DeviceStateChecks, ProcFs, Environment or the resource Configuration. It then inserts one row,
 * and query runs the caller's selection and sort over it. Boolean checks are stored as 1 or 0 in
 * integer columns that default to 0. ProviderOpenHelper creates and drops the table.
 */
package com.obdator.engine;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

final class OsTable
{
   /**
    * Text columns hold string results. Every count, size and flag column is an integer defaulting
    * to 0, so a column that was not filled reads as 0 rather than null.
    */
   static final void createTable( final SQLiteDatabase db )
   {
      db.execSQL( "create table if not exists deviceos (_id INTEGER PRIMARY KEY AUTOINCREMENT," //$NON-NLS-1$
            + "deviceid text, devicename text, locale text, apilevel text, androidversion text," //$NON-NLS-1$
            + " osversion text, sdcardstate text, serialno text, versionstr text, macaddr text," //$NON-NLS-1$
            + " inetaddr text, wifissid text, wifibssid text, wifisecurity text, connstatus text," //$NON-NLS-1$
            + " geolocation text, cpuinfo text," //$NON-NLS-1$
            + " installedpkgcount  integer not null default 0," //$NON-NLS-1$
            + " runningpkgcount  integer not null default 0," //$NON-NLS-1$
            + " memavailkb  integer not null default 0," //$NON-NLS-1$
            + " memtotalkb  integer not null default 0," //$NON-NLS-1$
            + " datadiravail  integer not null default 0," //$NON-NLS-1$
            + " datadirtotal  integer not null default 0," //$NON-NLS-1$
            + " extstorageavail  integer not null default 0," //$NON-NLS-1$
            + " extstoragetotal  integer not null default 0," //$NON-NLS-1$
            + " wificonnected  integer not null default 0," //$NON-NLS-1$
            + " wifirssi  integer not null default 0," //$NON-NLS-1$
            + " hwkbdpresent  integer not null default 0," //$NON-NLS-1$
            + " tballpresent  integer not null default 0," //$NON-NLS-1$
            + " emulator  integer not null default 0," //$NON-NLS-1$
            + " debuggable  integer not null default 0," //$NON-NLS-1$
            + " rooted  integer not null default 0" //$NON-NLS-1$
            + " );" ); //$NON-NLS-1$
   }

   static final void dropTable( final SQLiteDatabase db )
   {
      db.execSQL( "DROP TABLE IF EXISTS deviceos" ); //$NON-NLS-1$
   }

   /**
    * Values are gathered only for the requested columns. A null columns array gathers all of them,
    * because containsColumn then returns true.
    */
   private static final void populateOs( final Context context, final String[] columns )
   {
      final SQLiteDatabase db = ProviderDatabase.getInstance( context ).database;

      // Deleting before inserting leaves exactly one row, the one this call builds.
      db.delete( "deviceos", null, null ); //$NON-NLS-1$

      // Some checks go through the shared instance and others through static methods; both kinds
      // feed the same row.
      final DeviceStateChecks checks = DeviceStateChecks.getInstance();
      final ContentValues content = new ContentValues();

      if ( ProviderDatabase.containsColumn( columns, "deviceid" ) ) //$NON-NLS-1$
      {
         // deviceid comes from a static method that takes the Context, not from the shared
         // instance.
         content.put( "deviceid", DeviceStateChecks.getDeviceId( context ) ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "devicename" ) ) //$NON-NLS-1$
      {
         content.put( "devicename", checks.getDeviceName() ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "locale" ) ) //$NON-NLS-1$
      {
         final Configuration conf = context.getResources().getConfiguration();
         // locale is the current configuration's locale in its toString form.
         content.put( "locale", conf.locale.toString() ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "apilevel" ) ) //$NON-NLS-1$
      {
         content.put( "apilevel", checks.getApiLevel() ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "androidversion" ) ) //$NON-NLS-1$
      {
         content.put( "androidversion", checks.getAndroidVersion() ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "osversion" ) ) //$NON-NLS-1$
      {
         content.put( "osversion", checks.getOsVersion() ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "sdcardstate" ) ) //$NON-NLS-1$
      {
         // sdcardstate is the external storage state string that the platform reports.
         content.put( "sdcardstate", Environment.getExternalStorageState() ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "serialno" ) ) //$NON-NLS-1$
      {
         content.put( "serialno", DeviceStateChecks.getSerialNumber() ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "versionstr" ) ) //$NON-NLS-1$
      {
         content.put( "versionstr", checks.getVersionString() ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "macaddr" ) ) //$NON-NLS-1$
      {
         content.put( "macaddr", checks.getMacAddress( context ) ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "inetaddr" ) ) //$NON-NLS-1$
      {
         content.put( "inetaddr", checks.getInetAddress() ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "wifissid" ) ) //$NON-NLS-1$
      {
         content.put( "wifissid", checks.getWifiSsid( context ) ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "wifibssid" ) ) //$NON-NLS-1$
      {
         content.put( "wifibssid", checks.getWifiBssid( context ) ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "wifisecurity" ) ) //$NON-NLS-1$
      {
         content.put( "wifisecurity", checks.getWifiSecurity( context ) ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "connstatus" ) ) //$NON-NLS-1$
      {
         content.put( "connstatus", checks.getConnectionStatus( context ) ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "geolocation" ) ) //$NON-NLS-1$
      {
         content.put( "geolocation", checks.getGeolocation( context ) ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "cpuinfo" ) ) //$NON-NLS-1$
      {
         // CPU statistics come from ProcFs, which AppInfoTable also uses for its process and
         // connection dumps.
         content.put( "cpuinfo", ProcFs.getCpuStats() ); //$NON-NLS-1$
      }

      // Both package counts are gathered through the shared instance using the Context, and each
      // is stored as returned.
      if ( ProviderDatabase.containsColumn( columns, "installedpkgcount" ) ) //$NON-NLS-1$
      {
         content.put(
               "installedpkgcount", //$NON-NLS-1$
               checks.getInstalledPackageCount( context ) );
      }

      if ( ProviderDatabase.containsColumn( columns, "runningpkgcount" ) ) //$NON-NLS-1$
      {
         content.put(
               "runningpkgcount", //$NON-NLS-1$
               checks.getRunningPackageCount( context ) );
      }

      // Both memory values come from a single getMemInfo call, so both are written when either is
      // requested; the query projection then hides the one that was not asked for.
      if ( ProviderDatabase.containsColumn( columns, "memavailkb" )
           || ProviderDatabase.containsColumn( columns, "memtotalkb" ) ) //$NON-NLS-1$
      {
         final DeviceStateChecks.MemoryInfo mem = checks.getMemInfo();
         content.put( "memavailkb", mem.getAvailableKb() ); //$NON-NLS-1$
         content.put( "memtotalkb", mem.getTotalKb() ); //$NON-NLS-1$
      }

      // The data-directory and external-storage sizes each need their own check and are stored as
      // returned.
      if ( ProviderDatabase.containsColumn( columns, "datadiravail" ) ) //$NON-NLS-1$
      {
         content.put( "datadiravail", checks.getDataDirAvail() ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "datadirtotal" ) ) //$NON-NLS-1$
      {
         content.put( "datadirtotal", checks.getDataDirTotal() ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "extstorageavail" ) ) //$NON-NLS-1$
      {
         content.put( "extstorageavail", checks.getExtStorageAvail() ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "extstoragetotal" ) ) //$NON-NLS-1$
      {
         content.put( "extstoragetotal", checks.getExtStorageTotal() ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "wificonnected" ) ) //$NON-NLS-1$
      {
         // Boolean checks become 1 for true and 0 for false so they fit the integer columns.
         content.put( "wificonnected", checks.isWifiConnected( context ) ? 1 : 0 ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "wifirssi" ) ) //$NON-NLS-1$
      {
         // wifirssi is stored as the number returned, unlike the flag columns around it, which are
         // converted to 1 or 0.
         content.put( "wifirssi", checks.getWifiRssi( context ) ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "hwkbdpresent" ) ) //$NON-NLS-1$
      {
         content.put( "hwkbdpresent", checks.isHardwareKeyboardPresent( context ) ? 1 : 0 ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "tballpresent" ) ) //$NON-NLS-1$
      {
         content.put( "tballpresent", checks.isTrackballPresent( context ) ? 1 : 0 ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "emulator" ) ) //$NON-NLS-1$
      {
         content.put( "emulator", DeviceStateChecks.isEmulator() ? 1 : 0 ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "debuggable" ) ) //$NON-NLS-1$
      {
         content.put( "debuggable", DeviceStateChecks.isDebuggable( context ) ? 1 : 0 ); //$NON-NLS-1$
      }

      if ( ProviderDatabase.containsColumn( columns, "rooted" ) ) //$NON-NLS-1$
      {
         content.put( "rooted", DeviceStateChecks.isRooted() ? 1 : 0 ); //$NON-NLS-1$
      }

      // The single row holds only the gathered columns; the rest take their defaults, 0 for
      // integers and null for text.
      db.insert( "deviceos", null, content ); //$NON-NLS-1$
   }

   public static final Cursor query( final Context context, final String[] projection, final String selection,
         final String[] selectionArgs, final String sortOrder )
   {
      // The table is refilled on every call, so each cursor reflects state at query time, and
      // every requested check runs again.
      populateOs( context, projection );

      final SQLiteDatabase db;
      db = ProviderDatabase.getInstance( context ).database;
      return db.query(
            "deviceos", projection, selection, selectionArgs, //$NON-NLS-1$
            null, null, sortOrder );
   }

}
