/*
 * Builds six tables describing apps, each rebuilt from live device state on every query. An
 * AppInfoType picks the table name, the default column list and the schema. query may run a scan
 * first; populateTable then deletes all rows and inserts new ones, either one per package of each
 * running process or one per installed application. fillPackageValues fills the package columns of
 * each row, using ScanHistory records for reputation and cached hashes, and hashing the APK when
 * no hash is cached. Only requested columns are computed, so a narrow projection skips hashing and
 * certificate reads.
 */
package com.obdator.engine;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AppInfoTable
{
   /**
    * Default projection for AIT_IC and AIT_RC, used when the caller passes null; every name here
    * must be a column that schemaFor creates for those types.
    */
   private static final String[] hashColumns =
   {
         "_id",
         "packagename",
         "md5",
         "sha256",
         "manifest",
         "certs",
         "certchksums"
   }; //$NON-NLS-1$
   /**
    * Default projection for the reputation tables, AIT_IS and AIT_RS.
    */
   private static final String[] reputationColumns =
   {
         "_id",
         "packagename",
         "reputation",
         "malwaretype"
   }; //$NON-NLS-1$
   /**
    * Default projection for AIT_I, matching the file-detail columns in schemaFor.
    */
   private static final String[] installColumns =
   {
         "_id",
         "packagename",
         "filepath",
         "appname",
         "origin",
         "installed",
         "lastupdated",
         "sizeinbytes",
         "versioncode",
         "versionname"
   }; //$NON-NLS-1$
   /**
    * Default projection for AIT_R: the install columns plus the process columns that schemaFor
    * appends only for that type.
    */
   private static final String[] processColumns =
   {
         "_id",
         "packagename",
         "filepath",
         "appname",
         "origin",
         "installed",
         "lastupdated",
         "sizeinbytes",
         "versioncode",
         "versionname",
         "processname",
         "packagelist",
         "procdump",
         "netdump",
         "processid",
         "userid"
   }; //$NON-NLS-1$

   /**
    * populateTable uses this to choose between rows from running processes and rows from installed
    * applications; the three running types take the same path and differ only in their columns.
    */
   private static final boolean isRunningType( AppInfoType type )
   {
      return type == AppInfoType.AIT_R
             || type == AppInfoType.AIT_RC
             || type == AppInfoType.AIT_RS;
   }

   /**
    * Every AppInfoType needs a case here, because createTables and dropTables loop over all enum
    * values.
    */
   private static final String tableName( AppInfoType type )
   {
      switch ( type )
      {
         case AIT_IC:
            return "appinfo_ic"; //$NON-NLS-1$
         case AIT_IS:
            return "appinfo_is"; //$NON-NLS-1$
         case AIT_I:
            return "appinfo_i"; //$NON-NLS-1$
         case AIT_RC:
            return "appinfo_rc";  //$NON-NLS-1$
         case AIT_RS:
            return "appinfo_rs";  //$NON-NLS-1$
         case AIT_R:
            return "appinfo_r";  //$NON-NLS-1$
         default:
            break;
      }

      return null;
   }

   /**
    * Paired types share a column list, just as they share a schema, but each keeps its own table
    * so running and installed results never mix.
    */
   private static final String[] columnsFor( AppInfoType type )
   {
      switch ( type )
      {
         case AIT_IC:
         case AIT_RC:
            return hashColumns;
         case AIT_IS:
         case AIT_RS:
            return reputationColumns;
         case AIT_I:
            return installColumns;
         case AIT_R:
            return processColumns;
         default:
            break;
      }

      return null;
   }

   /**
    * Builds the create statement from a common prefix of _id and a non-null packagename plus the
    * columns for the type; for AIT_IS it gives appinfo_is with reputation and malwaretype after
    * packagename.
    */
   private static final String schemaFor( AppInfoType type )
   {
      String tableCols = null;
      switch ( type )
      {
         case AIT_IC:
         case AIT_RC:
            tableCols = "md5 text, sha256 text, manifest text, certs text, certchksums text "; //$NON-NLS-1$
            break;
         case AIT_IS:
         case AIT_RS:
            tableCols = "reputation text, malwaretype integer not null default 0 "; //$NON-NLS-1$
            break;
         case AIT_I:
         case AIT_R:
            tableCols = "filepath text not null default '', appname text, origin text, installed integer not null default 0, lastupdated integer not null default 0, sizeinbytes integer not null default 0, versioncode text, versionname text"; //$NON-NLS-1$
            // AIT_R takes the same install columns as AIT_I and adds the process columns after
            // them.
            if ( type == AppInfoType.AIT_R )
            {
               tableCols += ", processname text, packagelist text, procdump text, netdump text, processid  integer not null default 0, userid  integer not null default 0 "; //$NON-NLS-1$
            }
            break;
         default:
            return null;
      }

      return "create table if not exists " + tableName( type ) //$NON-NLS-1$
             + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,packagename text not null, " //$NON-NLS-1$
             + tableCols + ");"; //$NON-NLS-1$
   }

   /**
    * Creates one table per enum value, so adding a value needs matching cases in tableName and
    * schemaFor.
    */
   static final void createTables( final SQLiteDatabase db )
   {
      for ( final AppInfoType t : AppInfoType.values() )
      {
         db.execSQL( schemaFor( t ) );
      }
   }

   static final void dropTables( final SQLiteDatabase db )
   {
      for ( final AppInfoType t : AppInfoType.values() )
      {
         db.execSQL( "DROP TABLE IF EXISTS " + tableName( t ) ); //$NON-NLS-1$
      }
   }

   /**
    * Returns a uid's connection list as JSON text. It returns null when no map was built or the
    * uid has no entry, and netdump then stays null in the row.
    */
   private static final String getJsonForId( final HashMap<Integer, JSONArray> cs, final int id )
   {
      if ( cs != null )
      {
         final JSONArray a = cs.get( id );
         if ( a != null )
         {
            return a.toString();
         }
      }

      return null;
   }

   /**
    * Fills the package-level columns of a shared ContentValues for one package. Process columns
    * such as processid are left alone, so the running-process loop can reuse them for every
    * package of a process.
    */
   private static final void fillPackageValues( final Context context, final String name, final String[] columns,
         final ContentValues content )
   {
      // Every package-level value is removed first because content is reused across packages. A
      // column that is not set for this package, for example when there is no scan record or a
      // lookup throws, must not keep the previous package's value.
      content.remove( "packagename" ); //$NON-NLS-1$
      content.remove( "appname" ); //$NON-NLS-1$
      content.remove( "origin" ); //$NON-NLS-1$
      content.remove( "versioncode" ); //$NON-NLS-1$
      content.remove( "versionname" ); //$NON-NLS-1$
      content.remove( "filepath" ); //$NON-NLS-1$
      content.remove( "versioncode" ); //$NON-NLS-1$
      content.remove( "installed" ); //$NON-NLS-1$
      content.remove( "lastupdated" ); //$NON-NLS-1$
      content.remove( "sizeinbytes" ); //$NON-NLS-1$
      content.remove( "md5" ); //$NON-NLS-1$
      content.remove( "sha256" ); //$NON-NLS-1$
      content.remove( "reputation" ); //$NON-NLS-1$
      content.remove( "malwaretype" ); //$NON-NLS-1$
      content.remove( "manifest" ); //$NON-NLS-1$
      content.remove( "certs" ); //$NON-NLS-1$
      content.remove( "certchksums" ); //$NON-NLS-1$

      // packagename is set before anything that can throw, so even a package that cannot be found
      // still yields a row.
      content.put( "packagename", name ); //$NON-NLS-1$

      try
      {
         final PackageManager pm = context.getPackageManager();

         // A package that is not installed throws NameNotFoundException here, and every remaining
         // column is skipped.
         final PackageInfo pkgInfo = pm.getPackageInfo( name, 0 );

         final String apkPath = pkgInfo.applicationInfo.sourceDir;
         // The scan record for the APK path, or null; it supplies reputation and type and caches
         // the hashes.
         FileRecord fr = ScanHistory.lookup( context, apkPath );

         // reputation / app type
         if ( fr != null )
         {
            if ( ProviderDatabase.containsColumn( columns, "reputation" ) ) //$NON-NLS-1$
            {
               content.put( "reputation", fr.getAppRep() ); //$NON-NLS-1$
            }
            if ( ProviderDatabase.containsColumn( columns, "malwaretype" ) ) //$NON-NLS-1$
            {
               content.put( "malwaretype", fr.getAppType() ); //$NON-NLS-1$
            }
         }

         // md5 hash
         if ( ProviderDatabase.containsColumn( columns, "md5" ) ) //$NON-NLS-1$
         {
            // The cached hash is used when present; otherwise the APK is hashed and the result is
            // stored back on the record so a later lookup can reuse it.
            String md5 = fr == null ? null : fr.getMd5();
            if ( ReputationUtils.isEmpty( md5 ) )
            {
               md5 = HashUtils.hashFile2MD5( apkPath );
               if ( fr != null )
               {
                  fr.setMd5( md5 );
               }
            }

            content.put( "md5", md5 ); //$NON-NLS-1$
         }

         // sha256 hash
         if ( ProviderDatabase.containsColumn( columns, "sha256" ) ) //$NON-NLS-1$
         {
            String sha256 = fr == null ? null : fr.getSha256();
            if ( ReputationUtils.isEmpty( sha256 ) )
            {
               sha256 = HashUtils.hashFile2SHA256_LC( apkPath );
               if ( fr != null )
               {
                  fr.setSha256( sha256 );
               }
            }

            content.put( "sha256", sha256 ); //$NON-NLS-1$
         }

         if ( ProviderDatabase.containsColumn( columns, "manifest" ) ) //$NON-NLS-1$
         {
            String manifest = null;
            // The manifest is read by package name first, and the APK file is parsed when that
            // gives null; an empty name goes straight to the file.
            if ( name.length() > 0 )
            {
               manifest = ManifestReader.getManifest( context, name );
            }
            if ( manifest == null )
            {
               manifest = ManifestReader.getManifest( apkPath );
            }
            content.put( "manifest", manifest ); //$NON-NLS-1$
         }

         // cert info
         if ( ProviderDatabase.containsColumn( columns, "certs" ) //$NON-NLS-1$
              || ProviderDatabase.containsColumn( columns, "certchksums" ) ) //$NON-NLS-1$
         {
            ArrayList<CertInfo> certs = null;
            // Certificates use the same two-step lookup as the manifest: by package name first,
            // then from the APK file.
            if ( name.length() > 0 )
            {
               certs = CertReader.getCerts( context, name );
            }
            if ( certs == null )
            {
               certs = CertReader.getCerts( apkPath );
            }

            // ...stuff it
            if ( certs != null )
            {
               // Both certificate columns come from the same list. certs holds one single-key
               // object per certificate that maps its key to its value, and certchksums maps the
               // same key to its checksum.
               if ( ProviderDatabase.containsColumn( columns, "certs" ) ) //$NON-NLS-1$
               {
                  final JSONArray certsArray = new JSONArray();
                  for ( CertInfo cert : certs )
                  {
                     try
                     {
                        // A certificate that cannot be turned into JSON is dropped, and the rest
                        // are still written.
                        certsArray.put( new JSONObject().put( cert.getKey(), cert.getValue() ) );
                     }
                     catch ( JSONException e )
                     {
                        /* continue */
                     }
                  }

                  content.put( "certs", certsArray.toString() ); //$NON-NLS-1$
               }
               if ( ProviderDatabase.containsColumn( columns, "certchksums" ) ) //$NON-NLS-1$
               {
                  final JSONArray shaArray = new JSONArray();
                  for ( CertInfo cert : certs )
                  {
                     try
                     {
                        shaArray.put( new JSONObject().put( cert.getKey(), cert.getChecksum() ) );
                     }
                     catch ( JSONException e )
                     {
                        /* continue */
                     }
                  }

                  content.put( "certchksums", shaArray.toString() ); //$NON-NLS-1$
               }
            }
         }

         if ( ProviderDatabase.containsColumn( columns, "appname" ) ) //$NON-NLS-1$
         {
            // If the label cannot be read, only appname stays unset and the other columns are
            // still filled.
            try
            {
               content.put(
                     "appname", //$NON-NLS-1$
                     pm.getApplicationLabel(
                           pm.getApplicationInfo( name, 0 ) ).toString() );
            }
            catch ( final Exception e )
            {
            }
         }

         if ( ProviderDatabase.containsColumn( columns, "origin" ) ) //$NON-NLS-1$
         {
            // origin holds the installer package name, which the platform reports as null when no
            // installer is recorded.
            content.put( "origin", pm.getInstallerPackageName( name ) ); //$NON-NLS-1$
         }

         if ( ProviderDatabase.containsColumn( columns, "versioncode" ) ) //$NON-NLS-1$
         {
            content.put( "versioncode", pkgInfo.versionCode ); //$NON-NLS-1$
         }

         if ( ProviderDatabase.containsColumn( columns, "versionname" ) ) //$NON-NLS-1$
         {
            content.put( "versionname", pkgInfo.versionName ); //$NON-NLS-1$
         }

         if ( ProviderDatabase.containsColumn( columns, "filepath" ) ) //$NON-NLS-1$
         {
            content.put( "filepath", apkPath ); //$NON-NLS-1$
         }

         // file stats
         {
            // Timestamps and size are always gathered, whatever the projection, but only requested
            // columns are written.
            long instTime;
            long lastMod = 0;
            long sizeInBytes = 0;

            try
            {
               // The file values are defaults: lastModified and length give 0 for a missing file,
               // and a SecurityException leaves both at 0.
               final File f = new File( apkPath );
               lastMod = f.lastModified();
               sizeInBytes = f.length();
            }
            catch ( final SecurityException e )
            {
               /* continue; */
            }

            // update and first install times, read through reflection
            try
            {
               // The PackageInfo fields are read by reflection, so a platform without them keeps
               // the file values; when lastUpdateTime exists it replaces the file time.
               lastMod = PackageInfo.class.getField( "lastUpdateTime" ).getLong( pkgInfo );
            }
            catch ( final Exception e )
            {
               /* keep the file's modification time */
            }
            try
            {
               // firstInstallTime becomes the installed value; when it is missing, installed
               // equals the last-modified value.
               instTime = PackageInfo.class.getField( "firstInstallTime" ).getLong( pkgInfo );
            }
            catch ( final Exception e )
            {
               instTime = lastMod;
            }

            // lastupdated is never earlier than installed: an install time of 2000 and an update
            // time of 1500 give lastupdated 2000, while 1000 and 1500 keep 1500.
            lastMod = Math.max( lastMod, instTime );

            if ( ProviderDatabase.containsColumn( columns, "installed" ) ) //$NON-NLS-1$
            {
               content.put( "installed", instTime ); //$NON-NLS-1$
            }
            if ( ProviderDatabase.containsColumn( columns, "lastupdated" ) ) //$NON-NLS-1$
            {
               content.put( "lastupdated", lastMod ); //$NON-NLS-1$
            }
            if ( ProviderDatabase.containsColumn( columns, "sizeinbytes" ) ) //$NON-NLS-1$
            {
               content.put( "sizeinbytes", sizeInBytes ); //$NON-NLS-1$
            }
         }
      }
      catch ( final PackageManager.NameNotFoundException e )
      {
         /* leave only the package name */
      }
   }

   /**
    * Empties the table for the type and refills it from current device state. Only the columns
    * listed are computed, so the list should fit that table's schema.
    */
   private static final void populateTable( final Context context, final AppInfoType type, final String[] columns )
   {
      final SQLiteDatabase db = ProviderDatabase.getInstance( context ).database;

      final String tableName = tableName( type );
      // The delete runs outside the transaction below, so if filling fails the inserts roll back
      // and the table is left empty.
      db.delete( tableName, null, null );

      // get the data we want... see if the process name is an installed
      // package name
      final ContentValues content = new ContentValues();
      if ( isRunningType( type ) )
      {
         HashMap<Integer, JSONArray> conns = null;
         // Connections are fetched once for all processes, and only when netdump is requested.
         if ( ProviderDatabase.containsColumn( columns, "netdump" ) ) //$NON-NLS-1$
         {
            conns = ProcFs.getConnectionsByUid();
         }

         // All inserts run in one transaction; the finally block ends it and turns locking back on
         // even when a lookup throws.
         db.setLockingEnabled( false );
         db.beginTransaction();
         try
         {
            List<RunningAppProcessInfo> procList;
            final ActivityManager am = (ActivityManager) context.getSystemService( "activity" ); //$NON-NLS-1$
            procList = am.getRunningAppProcesses();

            for ( RunningAppProcessInfo proc : procList )
            {
               // Each process starts from empty content so that one process's values never carry
               // over into the next.
               content.clear();

               if ( ProviderDatabase.containsColumn( columns, "processid" ) ) //$NON-NLS-1$
               {
                  content.put( "processid", proc.pid ); //$NON-NLS-1$
               }

               if ( ProviderDatabase.containsColumn( columns, "userid" ) ) //$NON-NLS-1$
               {
                  content.put( "userid", proc.uid ); //$NON-NLS-1$
               }

               if ( ProviderDatabase.containsColumn( columns, "processname" ) ) //$NON-NLS-1$
               {
                  content.put( "processname", proc.processName ); //$NON-NLS-1$
               }

               if ( ProviderDatabase.containsColumn( columns, "procdump" ) ) //$NON-NLS-1$
               {
                  content.put( "procdump", ProcFs.getProcessStats( proc.pid ) ); //$NON-NLS-1$
               }

               if ( ProviderDatabase.containsColumn( columns, "netdump" ) ) //$NON-NLS-1$
               {
                  content.put( "netdump", getJsonForId( conns, proc.uid ) ); //$NON-NLS-1$
               }

               if ( ProviderDatabase.containsColumn( columns, "packagelist" ) ) //$NON-NLS-1$
               {
                  final JSONArray packages = new JSONArray();
                  // packagelist is a JSON array of every package name running in the process.
                  for ( String pkg : proc.pkgList )
                  {
                     packages.put( pkg );
                  }

                  content.put( "packagelist", packages.toString() ); //$NON-NLS-1$
               }

               // One row is written per package in the process. The process values already in
               // content are kept while fillPackageValues replaces the package values, so a
               // process hosting two packages yields two rows with the same processid.
               for ( String name : proc.pkgList )
               {
                  fillPackageValues( context, name, columns, content );
                  db.insert( tableName, null, content );
               }
            }

            // Without this mark, endTransaction rolls every insert back.
            db.setTransactionSuccessful();
         }
         finally
         {
            db.endTransaction();
            db.setLockingEnabled( true );
         }
      }
      else
      {
         db.setLockingEnabled( false );
         db.beginTransaction();

         try
         {
            final PackageManager pm = context.getPackageManager();

            final List<ApplicationInfo> pkgList = pm.getInstalledApplications( 0 );

            // On the installed path each installed application gets one row and there are no
            // process columns.
            for ( int x = 0, l = pkgList.size(); x < l; x++ )
            {
               final String pkgName = pkgList.get( x ).packageName;
               fillPackageValues( context, pkgName, columns, content );
               db.insert( tableName, null, content );
            }

            db.setTransactionSuccessful();
         }
         finally
         {
            db.endTransaction();
            db.setLockingEnabled( true );
         }
      }
   }

   /**
    * Returns a cursor over the type's rebuilt table, using the caller's selection, arguments and
    * sort order.
    */
   public static final Cursor query( final Context context, final AppInfoType type, final String[] columns,
         final String selection, final String[] selectionArgs, final String sortOrder )
   {
      // The two reputation tables first run a scan of installed or running packages, and
      // fillPackageValues then reads reputation and type from the ScanHistory records.
      if ( type == AppInfoType.AIT_IS )
      {
         Scanner.scanInstalledPackages( context );
      }
      if ( type == AppInfoType.AIT_RS )
      {
         Scanner.scanRunningPackages( context );
      }

      // A null projection becomes the type's default list rather than meaning every column.
      // containsColumn treats null as all columns, which would compute columns from the other
      // tables that this table does not have.
      final String[] useCols = columns == null ? columnsFor( type ) : columns;
      populateTable( context, type, useCols );

      final SQLiteDatabase db;
      db = ProviderDatabase.getInstance( context ).database;
      return db.query(
            tableName( type ), useCols, selection, selectionArgs,
            null, null, sortOrder );
   }
}
