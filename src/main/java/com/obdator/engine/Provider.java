/*
 * Serves read-only cursors of app and device information to other components. A static UriMatcher
 * maps each of ten path suffixes under the contract authority to an int code, and both getType and
 * query switch on that code, so adding a table means registering its suffix here and handling its
 * code in both switches. query passes the caller's projection, selection, arguments and sort order
 * through unchanged to the table classes, adding an AppInfoType for the six app-info paths.
 * insert, update and delete touch no data and only return null or zero.
 */
package com.obdator.engine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * <br>
 * Class representing the content provider interface for the library.
 * <br>
 *
 */
public class Provider extends ContentProvider {

    // Create a uriMatcher that matches caller requests with appropriate action
    private static final UriMatcher uriMatcher;
    /**
     * Codes for the app-info paths; they must stay distinct from each other, from the device codes
     * and from UriMatcher.NO_MATCH, or two paths would share one switch branch.
     */
    private static final int AIT_I = 1001;
    private static final int AIT_R = 1002;
    private static final int AIT_IC = 1003;
    private static final int AIT_RC = 1004;
    private static final int AIT_IS = 1005;
    private static final int AIT_RS = 1006;

    /**
     * Codes for the device-info paths, kept in a separate 2000 range from the app-info codes.
     */
    private static final int DT_ACCOUNTS = 2001;
    private static final int DT_BUILD = 2002;
    private static final int DT_OS = 2003;
    private static final int DT_TELEPHONY = 2004;

    static {
        // NO_MATCH is what the root URI and any unregistered path return from match, so those fall
        // to the default branch in getType and query.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // assign constants to the uri's we'll accept
        uriMatcher.addURI(ProviderContract.AUTHORITY, ProviderContract.AppInfo.InstalledData.URL_SUFFIX, AIT_I);
        // Each AIT_ code is handled in query by passing the same-named AppInfoType constant, so a
        // code and its AppInfoType constant must stay paired.
        uriMatcher.addURI(ProviderContract.AUTHORITY, ProviderContract.AppInfo.RunningData.URL_SUFFIX, AIT_R);
        uriMatcher.addURI(ProviderContract.AUTHORITY, ProviderContract.AppInfo.InstalledChecksums.URL_SUFFIX, AIT_IC);
        uriMatcher.addURI(ProviderContract.AUTHORITY, ProviderContract.AppInfo.RunningChecksums.URL_SUFFIX, AIT_RC);
        uriMatcher.addURI(ProviderContract.AUTHORITY, ProviderContract.AppInfo.InstalledScandata.URL_SUFFIX, AIT_IS);
        uriMatcher.addURI(ProviderContract.AUTHORITY, ProviderContract.AppInfo.RunningScandata.URL_SUFFIX, AIT_RS);

        uriMatcher.addURI(ProviderContract.AUTHORITY, ProviderContract.DeviceInfo.Accounts.URL_SUFFIX, DT_ACCOUNTS);
        uriMatcher.addURI(ProviderContract.AUTHORITY, ProviderContract.DeviceInfo.Build.URL_SUFFIX, DT_BUILD);
        uriMatcher.addURI(ProviderContract.AUTHORITY, ProviderContract.DeviceInfo.Os.URL_SUFFIX, DT_OS);
        uriMatcher.addURI(ProviderContract.AUTHORITY, ProviderContract.DeviceInfo.Telephony.URL_SUFFIX, DT_TELEPHONY);
    }

    @Override
    public boolean onCreate() {
        // No setup happens here; each table gets the context from getContext on every query
        // instead.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Stays null for an unmatched URI, which is what getType returns in that case.
        String type = null;
        switch (uriMatcher.match(uri)) {
            case AIT_I:
                // For example, device/os matches DT_OS (2003) and yields
                // "vnd.android.cursor.dir/vnd.com.obdator.engine.provider.device.os", the dir base
                // type joined to the authority and the suffix with slashes turned into dots.
                type = ProviderContract.AppInfo.InstalledData.CONTENT_TYPE;
                break;
            case AIT_R:
                type = ProviderContract.AppInfo.RunningData.CONTENT_TYPE;
                break;
            case AIT_IC:
                type = ProviderContract.AppInfo.InstalledChecksums.CONTENT_TYPE;
                break;
            case AIT_RC:
                type = ProviderContract.AppInfo.RunningChecksums.CONTENT_TYPE;
                break;
            case AIT_IS:
                type = ProviderContract.AppInfo.InstalledScandata.CONTENT_TYPE;
                break;
            case AIT_RS:
                type = ProviderContract.AppInfo.RunningScandata.CONTENT_TYPE;
                break;

            case DT_ACCOUNTS:
                type = ProviderContract.DeviceInfo.Accounts.CONTENT_TYPE;
                break;
            case DT_BUILD:
                type = ProviderContract.DeviceInfo.Build.CONTENT_TYPE;
                break;
            case DT_OS:
                type = ProviderContract.DeviceInfo.Os.CONTENT_TYPE;
                break;
            case DT_TELEPHONY:
                type = ProviderContract.DeviceInfo.Telephony.CONTENT_TYPE;
                break;

            default:
                break;
        }

        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sort) {
        // Stays null for an unmatched URI, so callers get a null cursor rather than an exception.
        Cursor cursor = null;
        Context context = this.getContext();

        switch (uriMatcher.match(uri)) {
            case AIT_I:
                // The six app-info cases share AppInfoTable and differ only in the AppInfoType
                // argument.
                cursor = AppInfoTable.query(context, AppInfoType.AIT_I, columns, selection, selectionArgs, sort);
                break;
            case AIT_R:
                cursor = AppInfoTable.query(context, AppInfoType.AIT_R, columns, selection, selectionArgs, sort);
                break;
            case AIT_IC:
                cursor = AppInfoTable.query(context, AppInfoType.AIT_IC, columns, selection, selectionArgs, sort);
                break;
            case AIT_RC:
                cursor = AppInfoTable.query(context, AppInfoType.AIT_RC, columns, selection, selectionArgs, sort);
                break;
            case AIT_IS:
                cursor = AppInfoTable.query(context, AppInfoType.AIT_IS, columns, selection, selectionArgs, sort);
                break;
            case AIT_RS:
                cursor = AppInfoTable.query(context, AppInfoType.AIT_RS, columns, selection, selectionArgs, sort);
                break;

            case DT_ACCOUNTS:
                // Device tables each have their own class and take no type argument.
                cursor = AccountsTable.query(context, columns, selection, selectionArgs, sort);
                break;
            case DT_BUILD:
                cursor = BuildTable.query(context, columns, selection, selectionArgs, sort);
                break;
            case DT_OS:
                cursor = OsTable.query(context, columns, selection, selectionArgs, sort);
                break;
            case DT_TELEPHONY:
                cursor = TelephonyTable.query(context, columns, selection, selectionArgs, sort);
                break;

            default:
                break;
        }

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        // No row is created, so no URI is returned for it.
        return null;
    }

    @Override
    public int update(Uri uri,
                      ContentValues contetvalues,
                      String selection,
                      String[] selectionArgs) {
        // Reports zero rows changed; the provider holds no writable data.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports zero rows removed, for the same reason as update.
        return 0;
    }

}
