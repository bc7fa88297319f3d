/*
 * Holds, in final fields, one required input's FieldType together with its EditText and the
 * LinearLayout block around it, so the password dialog can show, validate and read every field the
 * same way.
 */
package net.quaritor.mobicontrol.email.exchange.password;

import android.widget.EditText;
import android.widget.LinearLayout;

class ValidatedField {
    private final FieldType type;
    private final EditText editText;
    private final LinearLayout layout;

    ValidatedField(FieldType type, EditText editText, LinearLayout layout) {
        this.type = type;
        this.editText = editText;
        this.layout = layout;
    }

    public FieldType getType() {
        return type;
    }

    public EditText getEditText() {
        return editText;
    }

    public LinearLayout getLayout() {
        return layout;
    }

}
