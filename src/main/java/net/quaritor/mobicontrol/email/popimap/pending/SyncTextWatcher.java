package net.quaritor.mobicontrol.email.popimap.pending;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watcher that listens on text changes and keep track real editable value.
 */
class SyncTextWatcher implements TextWatcher {
    /**
     * Account field owner.
     */
    final AccountField field;

    /**
     * Wrapped text watcher.
     */
    private final TextWatcher delegate;

    SyncTextWatcher(final AccountField field, final TextWatcher delegate) {
        super();
        this.field = field;
        this.delegate = delegate;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                  final int after) {
        delegate.beforeTextChanged(s, start, count, after);
    }

    /**
     * Updates the tracked value unless the new text is more than one character shorter.
     */
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        delegate.onTextChanged(s, start, before, count);
        int length = s.toString().length();

        // Example: tracked "abcd" and new text "ab" gives 4 - 2 = 2, so the value stays "abcd".
        // Deleting one character gives 4 - 3 = 1 and is accepted.
        if (field.value.getValue().length() - length <= 1) {
            field.value.setValue(s.toString());
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
        delegate.afterTextChanged(s);

        // Removing the watcher around setText keeps this method from re-entering itself. The text
        // is reset to the tracked value, which undoes a rejected change, and the cursor moves to
        // the end.
        field.editText.removeTextChangedListener(field.watcher);
        field.editText.setText(field.value.getValue());
        field.editText.setSelection(field.value.getValue().length());
        field.editText.addTextChangedListener(field.watcher);
    }
}
