/*
 * Java migration that DatabaseUpgrader runs after the SQL script of one version step.
 */
package net.quaritor.mobicontrol.storage.upgrade;

import android.database.sqlite.SQLiteDatabase;

public interface UpgradeStep {

    void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
