/*
 * Turns the soft keyboard's Go action on an edit field into a tap on a given button: it hides the
 * keyboard and calls performClick, so the button's own click listener does the work.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.content.Context;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

class ImeSubmitListener implements TextView.OnEditorActionListener {

    private final Context context;
    private final Button button;

    ImeSubmitListener(Context context, Button button) {
        this.context = context;
        this.button = button;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            hideKeyboard(v.getApplicationWindowToken());
            button.performClick();
        }
        // Returns true for every action, Go or not, so the editor event always counts as handled.
        return true;
    }

    private void hideKeyboard(IBinder botwindowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
        imm.hideSoftInputFromWindow(botwindowToken, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
