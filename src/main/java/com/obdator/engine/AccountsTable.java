/*
 * Exposes the device's accounts as a table that is rebuilt on every query. query wipes deviceaccts
 * and inserts one row per account from AccountManager, filling only the requested columns. It then
 * runs the caller's selection and sort over that table. ProviderOpenHelper creates and drops the
 * table through createTable and dropTable.
 */
package com.obdator.engine;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Patterns;

import java.util.regex.Pattern;

final class AccountsTable
{
   static final void createTable( final SQLiteDatabase db )
   {
      db.execSQL( "create table if not exists deviceaccts (_id INTEGER PRIMARY KEY AUTOINCREMENT," //$NON-NLS-1$
            + "name text, email text, type text" //$NON-NLS-1$
            + " );" ); //$NON-NLS-1$
   }

   /**
    * A null columns array means every column, because containsColumn then answers true; columns
    * that are not requested stay null in each row.
    */
   private static final void populateAccounts( final Context context, final String[] columns )
   {
      final SQLiteDatabase db = ProviderDatabase.getInstance( context ).database;

      // clear the table
      db.delete( "deviceaccts", null, null ); //$NON-NLS-1$

      // get the account info
      final ContentValues content = new ContentValues();
      final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
      for ( Account acct : AccountManager.get( context ).getAccounts() )
      {
         // One ContentValues serves every account, so it is emptied first; otherwise an earlier
         // account's email would stay when this account's name is not an address.
         content.clear();

         // add to the table
         if ( ProviderDatabase.containsColumn( columns, "name" ) ) //$NON-NLS-1$
         {
            content.put( "name", acct.name ); //$NON-NLS-1$
         }
         if ( ProviderDatabase.containsColumn( columns, "type" ) ) //$NON-NLS-1$
         {
            content.put( "type", acct.type ); //$NON-NLS-1$
         }
         if ( ProviderDatabase.containsColumn( columns, "email" ) ) //$NON-NLS-1$
         {
            // The email column is just the account name, stored only when the name matches the
            // address pattern; a name in address form fills both name and email, while a plain
            // user name leaves email null.
            if ( emailPattern.matcher( acct.name ).matches() )
            {
               content.put( "email", acct.name ); //$NON-NLS-1$
            }
         }

         db.insert( "deviceaccts", null, content ); //$NON-NLS-1$
      }
   }

   static final void dropTable( final SQLiteDatabase db )
   {
      db.execSQL( "DROP TABLE IF EXISTS deviceaccts" ); //$NON-NLS-1$
   }

   public static final Cursor query( final Context context, final String[] projection, final String selection,
         final String[] selectionArgs, final String sortOrder )
   {
      // The table is filled before the query so the cursor lists the accounts as they are at this
      // call.
      populateAccounts( context, projection );

      final SQLiteDatabase db;
      db = ProviderDatabase.getInstance( context ).database;
      return db.query(
            "deviceaccts", projection, selection, selectionArgs, //$NON-NLS-1$
            null, null, sortOrder );
   }
}
