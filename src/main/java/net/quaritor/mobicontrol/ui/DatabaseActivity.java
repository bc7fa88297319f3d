/*
 * Debug screen that lists every settings entry from storage as a sorted "section.key = value" row.
 * Tapping a row opens an EditSettingsDialog for that row's text. When the dialog is dismissed, the
 * whole list is rebuilt from storage, so edits appear right away.
 */
package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.ColorRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.settings.SettingsSection;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class DatabaseActivity extends Activity {

    @Inject
    private SettingsStorage storage;
    /**
     * Holds the rows now on screen. showEditField reads a row from it by the tapped position.
     */
    ArrayAdapter<String> arrayAdapter;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        BaseApplication.getInjector().injectMembers(this);
        this.setContentView(Layout.log);
        // Builds the rows and sets the tap handler.
        setListViewOnLongClick();
    }

    private void setListViewOnLongClick() {
        final ListView listview = (ListView) findViewById(Id.listviewLog);
        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long id) {
                showEditField(position);
            }

        });

        listview.setBackgroundColor(ColorRes.translucentblue);
        listview.setCacheColorHint(Color.argb(0, 0, 0, 0));

        // Each key gives one row. Section "S", key "k" and value "v" give "S.k = v", and a missing
        // string value prints as empty.
        final Iterable<SettingsSection> sections = storage.getAll();
        final ArrayList<String> keys = new ArrayList<String>();
        for (final SettingsSection section : sections) {
            for (final String attribute : section.getKeys()) {
                keys.add(section.getName() + "." + attribute + " = " + section.getValue(attribute).getString().or(""));
            }
        }

        final String[] dbKeys = new String[keys.size()];
        // Sorting the full row text keeps rows of one section together, in key order.
        Collections.sort(keys);
        // dbKeys is sized to the row count, so toArray fills it in place.
        arrayAdapter = new ArrayAdapter<String>(this, Layout.debug_database_list_item, keys.toArray(dbKeys));
        listview.setAdapter(arrayAdapter);
    }

    final void showEditField(int position) {
        // The whole row text, key and value together, is handed to the dialog.
        final String value = arrayAdapter.getItem(position);
        final EditSettingsDialog dlg = new EditSettingsDialog(DatabaseActivity.this, value, storage);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(final DialogInterface dialog) {
                // Rebuilding after dismiss reads storage again and installs a new adapter, so the
                // list shows any change made in the dialog.
                setListViewOnLongClick();
            }

        });
        dlg.show();
    }
}
