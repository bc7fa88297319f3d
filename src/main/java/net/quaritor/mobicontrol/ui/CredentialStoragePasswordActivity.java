/*
 * Collects a password for credential storage. The OK button stays disabled until the watcher sees
 * at least eight characters, and it colors the length warning red or green as the user types.
 * onCreateDialog builds an indeterminate "unlocking" progress dialog for the waiting id and leaves
 * all other ids to the default.
 */
package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ui.dialog.SafeProgressDialog;

public class CredentialStoragePasswordActivity extends Activity {
    private static final int MIN_PASSWORD_LENGTH = 8;
    private static final int DLG_WAITING = 1;
    private EditText password;

    TextView passwordWarning;
    Button okButton;

    /**
     * Only afterTextChanged does any work. It relies on password, passwordWarning and okButton,
     * which are set in onCreate before the user can type.
     */
    private final TextWatcher passwordValidator = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // Seven characters give red text and a disabled button. Eight or more give green and
            // enabled.
            final boolean validLength = password.length() >= MIN_PASSWORD_LENGTH;
            final int minLengthColor = validLength ? Color.GREEN : Color.RED;
            passwordWarning.setTextColor(minLengthColor);
            okButton.setEnabled(validLength);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.credential_storage_password_dialog);
        // Injection happens after the layout is set, but before the views are looked up.
        BaseApplication.getInjector().injectMembers(this);

        okButton = (Button) findViewById(Id.cs_ok_btn);
        // The button starts disabled because the watcher only runs on the first text change.
        okButton.setEnabled(false);

        final TextView passwordLabel = (TextView) findViewById(Id.txt_password_label);
        password = (EditText) findViewById(Id.txtPassword);
        password.addTextChangedListener(passwordValidator);

        passwordWarning = (TextView) findViewById(Id.cs_password_warning);

        setTitle(StringResourceIds.credential_storage_password_title);
        passwordLabel.setText(StringResourceIds.credential_storage_password_label);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog;
        // Only DLG_WAITING gets a custom dialog. Every other id goes to the Activity default.
        if (id == DLG_WAITING) {
            SafeProgressDialog safeDialog = new SafeProgressDialog(this);
            safeDialog.setIndeterminate(true);
            safeDialog.setMessage(getString(StringResourceIds.unlocking_credential_storage));
            // Returns the system dialog held inside the wrapper, configured before it is returned.
            dialog = safeDialog.getSystemDialog();
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

}
