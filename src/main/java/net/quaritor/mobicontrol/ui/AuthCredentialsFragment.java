/*
 * Dialog fragment that asks for credentials after a sync reported an authentication problem, which
 * it reads from its arguments as a SyncResult. onCreateView builds either a login-and-password
 * form or a password-only form, titled by the result and the discovery state. A watcher keeps OK
 * enabled only while every shown field has non-blank text. OK stores the credentials, drops
 * pending DS_AUTH actions and asks the service to send device info, then announces "success" on
 * the bus and dismisses. Cancel announces "cancelled", and when the "installer" argument is true,
 * dismissal also finishes the host activity.
 */
package net.quaritor.mobicontrol.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.inject.Inject;

import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.message.SyncResult;
import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.pendingaction.fragment.PendingActionDialogFragment;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageBusException;
import net.quaritor.mobicontrol.discovery.DiscoveryManager;
import net.quaritor.mobicontrol.toast.ToastNotifier;

import org.jetbrains.annotations.Nullable;

public class AuthCredentialsFragment extends PendingActionDialogFragment {
    @Inject
    private AgentManager agentManager;
    @Inject
    private MessageBus messageBus;
    @Inject
    private ToastNotifier toastManager;
    @Inject
    private ConnectionConfig connectionSettings;
    @Inject
    private PendingActionManager pendingActionManager;
    @Inject
    private DiscoveryManager discoveryManager;
    /**
     * Set by the view builders before installWatcher runs, because the watcher changes its enabled
     * state from its constructor onward.
     */
    View positiveButton;

    /**
     * Shared by the cancel buttons of both forms.
     */
    private final android.view.View.OnClickListener onNegativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancel();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here so the fields are set before onCreateView and the listeners use
        // them.
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns reconnection back on each time the fragment pauses.
        connectionSettings.setReconnectDisabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        SyncResult result = SyncResult.fromBundle(getArguments());

        // AUTH_REQUIRED and AUTH_FAIL ask for a user name and password; every other result asks
        // for the password only.
        return result == SyncResult.SYNC_RESULT_AUTH_REQUIRED || result == SyncResult.SYNC_RESULT_AUTH_FAIL
                ? newLoginPasswordBox(result)
                : newPasswordBox(result);
    }

    @Override
    public void onCancel(android.content.DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);

        Log.d("soti", "[AuthCredentialsFragment][onCancel] - canceling: " + this);
        // A back-key or outside cancel takes the same path as the cancel button: it sends
        // "cancelled" and dismisses.
        cancel();
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        // AuthDialogActivity sets this flag, so dismissing the dialog there also closes that
        // activity; other hosts stay open.
        if (getArguments().getBoolean("installer", false)) {
            getActivity().finish();
        }
    }

    @Override
    public void activate(FragmentManager fragmentManager, Bundle args) {
        super.activate(fragmentManager, args);
    }

    /**
     * A bus failure is logged and its message shown as a toast instead of being thrown, so the
     * click handler still goes on to onPositiveClick.
     */
    final void success(@Nullable String userName, String password) {
        try {
            successInternal(userName, password);
        } catch (MessageBusException ue) {
            Log.e("soti", String.format("[AuthCredentialsFragment][success] - failed sending reconnect message, err=%s", ue), ue);
            toastManager.showShort(ue.getMessage());
        }
    }

    /**
     * Password-only form: the stored user name is left unchanged.
     */
    final void success(String password) {
        success(null, password);
    }

    private void successInternal(String userName, String password) throws net.quaritor.mobicontrol.policyhelpers.MessageBusException {
        // Pending DS_AUTH actions are removed before the new credentials are stored and the
        // device-info request is sent.
        pendingActionManager.deleteByType(PendingActionType.DS_AUTH);
        if (userName != null) {
            agentManager.setUserName(userName);
        }
        agentManager.setPassword(password);

        // Unlike the silent sends elsewhere, this send can throw MessageBusException, which
        // success catches.
        messageBus.sendMessage(ServiceCommand.SEND_DEVICEINFO.asMessage());
    }

    final void cancel() {
        messageBus.sendMessageSilently(net.quaritor.mobicontrol.policyhelpers.Message2.create("net.quaritor.mobicontrol.AUTH_DIALOG_COMPLETED", "cancelled"));
        dismiss();
    }

    private int getDialogTitle(SyncResult result) {
        // The failure title is used only when the result is AUTH_FAIL or AUTH_SIMPLE_FAIL and
        // discovery is enabled; e.g. AUTH_REQUIRED always gets the plain password title.
        return (result == SyncResult.SYNC_RESULT_AUTH_FAIL || result == SyncResult.SYNC_RESULT_AUTH_SIMPLE_FAIL)
                && discoveryManager.isEnabled()
                ? StringResourceIds.auth_failed_title
                : StringResourceIds.password_title;
    }

    private View newLoginPasswordBox(SyncResult result) {
        final View view = View.inflate(getActivity(), Layout.login_password_dialog, null);
        final EditText userText = (EditText) view.findViewById(Id.txtLogin);
        final EditText passwordText = (EditText) view.findViewById(Id.txtPassword);
        final String userName = agentManager.getUserName();
        // Fills in the stored user name; an empty or null name leaves the field blank.
        if (!TextUtils.isEmpty(userName)) {
            userText.setText(userName);
        }

        // Calls getDialog, so this view is built only while the fragment is shown as a dialog.
        getDialog().setTitle(getDialogTitle(result));

        positiveButton = view.findViewById(Id.ok_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                success(userText.getText().toString(), passwordText.getText().toString());
                // Runs after success returns, so "success" is announced and the dialog dismissed
                // whatever success reported.
                onPositiveClick();
            }
        });

        view.findViewById(Id.cancel_button).setOnClickListener(onNegativeListener);
        // Called after positiveButton is set, because the watcher's constructor sets the button's
        // state at once.
        installWatcher(userText, passwordText);

        return view;
    }

    private View newPasswordBox(SyncResult result) {
        final View view = View.inflate(getActivity(), Layout.password_dialog, null);
        final EditText passwordText = (EditText) view.findViewById(Id.txtPassword);

        getDialog().setTitle(getDialogTitle(result));

        positiveButton = view.findViewById(Id.ok_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                success(passwordText.getText().toString());
                onPositiveClick();
            }
        });

        view.findViewById(Id.cancel_button).setOnClickListener(onNegativeListener);
        // A null user field makes the watcher check the password alone.
        installWatcher(null, passwordText);

        return view;
    }

    final void onPositiveClick() {
        messageBus.sendMessageSilently(net.quaritor.mobicontrol.policyhelpers.Message2.create("net.quaritor.mobicontrol.AUTH_DIALOG_COMPLETED", "success"));
        dismiss();
    }

    private void installWatcher(final EditText userName, final EditText password) {
        // the watcher registers itself on the given fields
        new LoginAndPasswordWatcher(userName, password);
    }

    class LoginAndPasswordWatcher implements TextWatcher {
        /**
         * Placeholder for an absent field; it is not empty, so it never keeps OK disabled.
         */
        public static final String NONE = "--none--";
        private final EditText userName;
        private final EditText password;

        LoginAndPasswordWatcher(final EditText userName, final EditText password) {
            this.userName = userName;
            this.password = password;

            // Sets the first state before listening, so OK starts disabled while the fields are
            // blank.
            setContinueButtonState();
            if (userName != null) {
                userName.addTextChangedListener(this);
            }
            if (password != null) {
                password.addTextChangedListener(this);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setContinueButtonState();
        }

        private boolean isContinueAllowed() {
            // Text is trimmed, so whitespace-only input counts as empty; e.g. "  " in the password
            // keeps OK disabled.
            final String userName = this.userName == null ? NONE : this.userName.getText().toString().trim();
            final String password = this.password == null ? NONE : this.password.getText().toString().trim();

            return !(TextUtils.isEmpty(userName)
                    || TextUtils.isEmpty(password));
        }

        private void setContinueButtonState() {
            positiveButton.setEnabled(isContinueAllowed());
        }
    }
}
