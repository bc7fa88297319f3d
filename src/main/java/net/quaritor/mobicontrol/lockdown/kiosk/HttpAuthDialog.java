/*
 * Dialog that asks for a user name and password when a WebView page requests HTTP authentication.
 * It answers the HttpAuthHandler in one of two ways. Sign-in calls proceed with the entered text.
 * Every other way of closing the dialog calls cancel. The authProceeded flag connects the sign-in
 * click to the shared dismiss listener, so proceed and cancel do not both happen for one sign-in.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.Button;
import android.widget.EditText;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;

public class HttpAuthDialog extends Dialog {

    final HttpAuthHandler authHandler;

    final EditText nameField;
    final EditText passwordField;
    /**
     * False until sign-in. The dismiss listener reads it to decide whether the request still needs
     * to be cancelled.
     */
    boolean authProceeded;

    public HttpAuthDialog(final Context context, final HttpAuthHandler authHandler, final String host, final String realm) {
        super(context);
        this.authHandler = authHandler;

        setContentView(Layout.lockdown_http_auth_dialog);
        // The title string resource is formatted with the host and then the realm as its two
        // arguments.
        setTitle(context.getString(StringResourceIds.http_auth_title, host, realm));

        nameField = (EditText) findViewById(Id.edit_http_auth_name);
        passwordField = (EditText) findViewById(Id.edit_http_auth_password);

        final Button signInButton = (Button) findViewById(Id.btn_http_auth_signin);
        final Button cancelButton = (Button) findViewById(Id.btn_http_auth_cancel);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                authHandler.proceed(nameField.getText().toString(), passwordField.getText().toString());
                // Must be set before dismiss(). Otherwise the dismiss listener would see false and
                // cancel a request that was just answered with credentials.
                authProceeded = true;
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                // This branch covers the cancel button, the back key, and any other dismissal that
                // did not pass through sign-in.
                if (!authProceeded) {
                    authHandler.cancel();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sends the back key through dismiss, so the dismiss listener cancels the pending
        // authentication.
        dismiss();
    }

}
