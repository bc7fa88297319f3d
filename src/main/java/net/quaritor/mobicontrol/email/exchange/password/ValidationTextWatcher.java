/*
 * Runs the dialog's field validation again whenever a watched text field changes. Only
 * afterTextChanged() acts; TextWatcher requires the other two callbacks as well. Each call goes
 * back into the fragment passed at construction.
 */
package net.quaritor.mobicontrol.email.exchange.password;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Validates the password dialog's fields again after each edit.
 */
class ValidationTextWatcher implements TextWatcher {
    private final EasPasswordFragment fragment;

    ValidationTextWatcher(final EasPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        fragment.validateFields();
    }
}
