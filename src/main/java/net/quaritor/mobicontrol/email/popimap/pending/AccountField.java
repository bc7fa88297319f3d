package net.quaritor.mobicontrol.email.popimap.pending;

import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Class represents account table field to be changed by GUI, i.e input email name.
 * This class automatically registers and unregisters all required listeners.
 */
class AccountField {

    /**
     * Field validator value.
     */
    private final FieldValidator validator;

    /**
     * Editable text field.
     */
    final EditText editText;

    /**
     * Tracked value of the field.
     */
    final EditableValue value;

    /**
     * Container for current field.
     */
    private final LinearLayout layout;

    /**
     * Field's text watcher.
     */
    final TextWatcher watcher;

    AccountField(final FieldValidator validator, final EditText editText,
                 final EditableValue value,
                 final LinearLayout layout, final TextWatcher watcher) {
        this.validator = validator;
        this.editText = editText;
        this.value = value;
        this.layout = layout;
        // The given watcher is wrapped so every edit also updates the tracked value. The wrapper
        // is what gets registered and later removed.
        this.watcher = new SyncTextWatcher(this, watcher);
        editText.addTextChangedListener(this.watcher);
    }

    public FieldValidator getValidator() {
        return validator;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getValue() {
        return this.value.getValue();
    }

    public LinearLayout getLayout() {
        return layout;
    }

    /**
     * The watcher is removed first so that setting the empty text does not trigger it. It is not
     * registered again, so later edits are no longer tracked.
     */
    public void clear() {
        editText.removeTextChangedListener(watcher);
        editText.setText("");
        this.value.setValue("");
    }
}
