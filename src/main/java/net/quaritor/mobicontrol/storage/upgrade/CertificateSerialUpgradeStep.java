/*
 * Rewrites certificate serials stored as decimal numbers into the form produced by
 * CertificateUtils.toHexString, serving as the 10 to 11 step bound in UpgradeModule. It reads the
 * alias and serial of every inventory row and converts each serial in turn. Serials that are not
 * decimal are logged and left alone. Any other exception ends the row loop and is only logged, so
 * the database upgrade still goes on.
 */
package net.quaritor.mobicontrol.storage.upgrade;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;

import java.math.BigInteger;

import net.quaritor.mobicontrol.certificate2.CertificateUtils;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Upgrade steps for Certificates Table
 */
public class CertificateSerialUpgradeStep
        implements UpgradeStep {

    static final String[] columns = new String[] { "alias", "serial" };

    private final LogDispatcher logger;

    @Inject
    public CertificateSerialUpgradeStep(@NotNull LogDispatcher logger) {
        this.logger = logger;
    }

    @Override
    public void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        logger.infof("[DbUpgradeHandler10to11][onUpgrade] - begin {old=%s, new=%s}", oldVersion, newVersion);
        // No selection or ordering is given, so every row of the table is visited.
        Cursor cursor = db.query(CertificateInventoryContract.table, columns, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String alias = cursor.getString(cursor.getColumnIndex("alias"));
                String serial = cursor.getString(cursor.getColumnIndex("serial"));

                logger.debugf("[DbUpgradeHandler10to11][onUpgrade] Now handling stored alias=%s {serial=%s}", alias, serial);
                // The update matches by serial, so all rows sharing that serial change at once; a
                // later row with the same old serial then matches nothing.
                updateSerialValue(db, serial);
            }
        } catch (Exception e) {
            logger.errorWithCause("[DbUpgradeHandler10to11][onUpgrade] Failed serial upgrade: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.info("[DbUpgradeHandler10to11][onUpgrade] - end");
    }

    private void updateSerialValue(final SQLiteDatabase db, final String oldSerial) {
        logger.infof("[DbUpgradeHandler10to11][updateSerialValue] Found oldSerial=%s", oldSerial);

        try {
            // Parses as base 10, so a serial with hex letters such as 1a2b throws
            // NumberFormatException and only produces a warning; a null serial throws
            // NullPointerException, which reaches the catch in upgrade.
            BigInteger bigNumber = new BigInteger(oldSerial);
            String serialNumber = CertificateUtils.toHexString(bigNumber);

            // Only rewrite the stored serial when its converted form differs (ignoring case).
            if (!oldSerial.equalsIgnoreCase(serialNumber)) {

                ContentValues values = new ContentValues();
                values.put("serial", serialNumber);

                db.update(CertificateInventoryContract.table, values, "serial= ? ", new String[] { oldSerial });
                logger.infof("[DbUpgradeHandler10to11][updateSerialValue] Upgraded oldSerial=%s to newSerial=%s", oldSerial, serialNumber);
            }
        } catch (NumberFormatException bigIntegerEx) {
            logger.warning("[DbUpgradeHandler10to11][updateSerialValue] Err: " + bigIntegerEx);
        }
    }
}
