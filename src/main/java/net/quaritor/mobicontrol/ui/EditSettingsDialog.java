/*
 * The constructor splits the given line into the two text fields. On OK, save reads the fields
 * back, builds a StorageKey from the text before and after the last dot, and writes the value to,
 * or deletes the key from, the given SettingsStorage.
 */
package net.quaritor.mobicontrol.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

/**
 * Edits one setting of a "section.key = value" line: OK stores the value under the key shown (an
 * empty value deletes the key).
 */
class EditSettingsDialog extends AlertDialog {

    /**
     * The same separator is used to split the line, so a line without it has no value part.
     */
    static final String SEPARATOR = " = ";

    private final SettingsStorage storage;
    private final EditText keyText;
    private final EditText valueText;

    EditSettingsDialog(Context context, String line, SettingsStorage storage) {
        super(context);
        this.storage = storage;
        final View view = View.inflate(context, Layout.two_fields_dialog, null);
        keyText = (EditText) view.findViewById(Id.editText1);
        valueText = (EditText) view.findViewById(Id.editText2);
        // Only the first occurrence counts. "net.host = a = b" gives the key "net.host" and the
        // value "a = b". A line with no separator becomes the whole key with an empty value.
        final int separator = line.indexOf(SEPARATOR);
        keyText.setText(separator < 0 ? line : line.substring(0, separator));
        valueText.setText(separator < 0 ? "" : line.substring(separator + SEPARATOR.length()));
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(StringResourceIds.messagebox_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                save();
            }
        });
        // A null listener just dismisses the dialog without saving.
        setButton(BUTTON_NEGATIVE, context.getString(StringResourceIds.cancel), (OnClickListener) null);
    }

    /**
     * The key text is trimmed but the value is not, so spaces around the value are stored as
     * typed.
     */
    final void save() {
        final String name = keyText.getText().toString().trim();
        // The last dot splits the key. "a.b.c" becomes section "a.b" and key "c", while "name"
        // becomes a one-part key.
        final int dot = name.lastIndexOf('.');
        final StorageKey key = dot < 0 ? StorageKey.create(name) : StorageKey.create(name.substring(0, dot), name.substring(dot + 1));
        final String value = valueText.getText().toString();
        // An empty value always means deletion, so this dialog can never store an empty string.
        if (value.isEmpty()) {
            storage.deleteKey(key);
        } else {
            storage.setValue(key, StorageValue.ofString(value));
        }
    }
}
