/*
 * Upgrade step whose upgrade ignores its arguments and changes nothing.
 */
package net.quaritor.mobicontrol.storage.upgrade;

import android.database.sqlite.SQLiteDatabase;

public class NoOpUpgradeStep
        implements UpgradeStep {

    @Override
    public void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }
}
