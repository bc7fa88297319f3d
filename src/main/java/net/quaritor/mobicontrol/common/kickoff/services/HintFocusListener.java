/*
 * Focus listener that hides an EditText's hint while it has focus and restores the hint from its
 * resource id when focus leaves an empty field; any typed text keeps the hint hidden.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.view.View;
import android.widget.EditText;

final class HintFocusListener implements View.OnFocusChangeListener {

    private final int hintResId;
    private final EditText editText;

    HintFocusListener(final int hintResId, final EditText editText) {
        this.hintResId = hintResId;
        this.editText = editText;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (hasFocus) {
            editText.setHint("");
        }else {
            String keyText = editText.getText().toString();
            if (keyText.length() == 0) {
                editText.setHint(hintResId);
            }
        }
    }

}
