/*
 * Reads and writes APN rows in the Android telephony carriers content provider through the
 * application's ContentResolver. toContentValues flattens ApnSettings2 into column values,
 * insertApn turns the returned row URI into a numeric id, and deleteApn, isApnConfigured and
 * setPreferredApn address rows by that _id. Every resolver operation rethrows runtime failures,
 * including SQLException, as ApnDatabaseException, so callers handle a single exception type.
 */
package net.quaritor.mobicontrol.apn.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import javax.inject.Inject;

import net.quaritor.mobicontrol.apn.ApnSettings2;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.util.StreamUtils;
import net.quaritor.mobicontrol.util.Preconditions;

public class ApnDatabase {
	/**
	 * Column names of the carriers table, used as ContentValues keys and in the _id selections.
	 */
	static final String SERVER = "server";

	static final String MCC = "mcc";

	static final String MNC = "mnc";

	static final String NUMERIC = "numeric";

	static final String TYPE = "type";

	static final String USER = "user";

	static final String PASSWORD = "password";

	static final String PROXY = "proxy";

	static final String PORT = "port";

	static final String MMS_PORT = "mmsport";

	static final String MMSC = "mmsc";

	static final String MMS_PROXY = "mmsproxy";

	static final String APN = "apn";

	static final String NAME = "name";

	static final String ID = "_id";

	static final String APN_ID = "apn_id";

	static final String AUTH_TYPE = "authtype";

	static final Uri CONTENT_URI = Uri.parse("content://telephony/carriers");

	/**
	 * Used only by setPreferredApn to clear and then rewrite the preferred APN entry.
	 */
	static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	private final ContentResolver contentResolver;

	@Inject
	public ApnDatabase(final Context context) {
		// Both the context and the resolver it supplies are checked, so later operations can use
		// contentResolver directly.
		Preconditions.checkNotNull(context, "context parameter can't be null.");
		contentResolver = context.getContentResolver();
		Preconditions.checkNotNull(contentResolver, "resolver parameter can't be null.");
	}

	/**
	 * The numeric column is the plain concatenation of MCC and MNC; for example, "310" and "260"
	 * give "310260".
	 */
	@ApiMarker
	static ContentValues toContentValues(final ApnSettings2 pApnSettings) {
		final ContentValues values = new ContentValues();
		values.put(ApnDatabase.APN, pApnSettings.getApnName());
		values.put(ApnDatabase.NAME, pApnSettings.getDisplayName());

		final String mcc = pApnSettings.getMcc();
		final String mnc = pApnSettings.getMnc();
		values.put(ApnDatabase.MCC, pApnSettings.getMcc());
		values.put(ApnDatabase.MNC, pApnSettings.getMnc());
		values.put(ApnDatabase.NUMERIC, mcc + mnc);

		values.put(ApnDatabase.TYPE, pApnSettings.getApnType());
		// Auth type and port are stored as decimal strings, with zero or negative values written
		// as "0"; an absent or non-positive MMS port is written as an empty string.
		values.put(ApnDatabase.AUTH_TYPE, Integer.toString(pApnSettings.getAuthType() > 0 ? pApnSettings.getAuthType() : 0));
		values.put(ApnDatabase.SERVER, pApnSettings.getServer());
		values.put(ApnDatabase.USER, pApnSettings.getUser());
		values.put(ApnDatabase.PASSWORD, pApnSettings.getPassword());
		values.put(ApnDatabase.PROXY, pApnSettings.getProxy());
		values.put(ApnDatabase.PORT, Integer.toString(pApnSettings.getPort() > 0 ? pApnSettings.getPort() : 0));
		values.put(ApnDatabase.MMS_PORT, pApnSettings.getMmsPort() != null && pApnSettings.getMmsPort() > 0 ? String.valueOf(pApnSettings.getMmsPort()) : "");
		values.put(ApnDatabase.MMSC, pApnSettings.getMmscServer());
		values.put(ApnDatabase.MMS_PROXY, pApnSettings.getMmsProxy());

		return values;
	}

	public long insertApn(final ApnSettings2 pApnSettings) throws ApnDatabaseException {
		long result = 0;

		try {
			final ContentValues contentValues = toContentValues(pApnSettings);
			final Uri uri = contentResolver.insert(ApnDatabase.CONTENT_URI, contentValues);
			// The new row id is read from the last segment of the returned URI, so .../carriers/42
			// gives 42; a null URI or a non-numeric segment ends in the generic runtime branch.
			result = Integer.valueOf(uri.getLastPathSegment());
		} catch (final SQLException e) {
			throw new ApnDatabaseException("failure performing the database operation", e);
		} catch (final RuntimeException e) {
			throw new ApnDatabaseException("generic error performing the database operation", e);
		}

		return result;
	}

	public void deleteApn(final long pId) throws ApnDatabaseException {
		// Deletion matches _id through a bound argument, and the deleted-row count is discarded,
		// so deleting an absent id passes silently.
		final String where = ID + "= ?";
		final String[] selectionArgs = new String[] { Long.toString(pId) };

		try {
			contentResolver.delete(CONTENT_URI, where, selectionArgs);
		} catch (final SQLException e) {
			throw new ApnDatabaseException("failed to delete record", e);
		} catch (final RuntimeException e) {
			throw new ApnDatabaseException("Unexpected exception when deleting APN record", e);
		}
	}

	public boolean setPreferredApn(final long pId) throws ApnDatabaseException {
		boolean result;
		final ContentValues values = new ContentValues();
		values.put(ApnDatabase.APN_ID, pId);

		try {
			// Any existing preferred entry is removed first and then apn_id is written; the result
			// is true only if the update touched at least one row.
			contentResolver.delete(PREFERRED_APN_URI, null, null);
			result = contentResolver.update(PREFERRED_APN_URI, values, null, null) > 0;
		} catch (final SQLException e) {
			throw new ApnDatabaseException("setPreferredApn: Exception thrown:", e);
		} catch (final RuntimeException e) {
			throw new ApnDatabaseException("Unexpected exception when setting default APN", e);
		}

		return result;
	}

	public boolean isApnConfigured(final long pId) throws ApnDatabaseException {
		final String where = ID + "= ?";
		final String[] selectionArgs = new String[] { Long.toString(pId) };
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(CONTENT_URI, null, where, selectionArgs, null);
			// True only when a matching row exists and its column at index 1 is not null; the
			// finally block closes the cursor on every path.
			return cursor.moveToFirst() && !cursor.isNull(1);
		} catch (final RuntimeException ex) {
			throw new ApnDatabaseException("Unable to query ContentResolver", ex);
		} finally {
			StreamUtils.closeQuietly(cursor);
		}
	}

}
