/*
 * Dialog fragment that completes a POP3/IMAP account whose stored credentials are incomplete.
 * onCreateView reads the account from the arguments and builds one AccountField per credential.
 * Incoming fields with no value go into requiredFields and stay visible, and incoming fields
 * already set are hidden. The two outgoing fields go into outgoingFields and are shown only while
 * the separate-credentials box is checked. Every edit and every toggle reruns validateFields,
 * which enables OK only when all asked fields pass; OK hands a CreateAccountTask to the worker
 * fragment, and a confirmed cancel sends a cancel message to the recipient.
 */
package net.quaritor.mobicontrol.email.popimap.pending;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.email.account.EmailConstants;
import net.quaritor.mobicontrol.email.popimap.configuration.PopImapAccount;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.fragment.PendingActionDialogFragment;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.ui.background.BaseWorkerCallbacks;
import net.quaritor.mobicontrol.ui.background.WorkerFragment;
import net.quaritor.mobicontrol.ui.dialog.SafeDialog;

import org.jetbrains.annotations.NotNull;

/**
 * Asks for whichever of address, user name and password the POP3/IMAP account under the "settings"
 * argument lacks (and, on request, separate outgoing credentials), then sends them to the processor
 * named by the "notify" argument.
 */
public class PopImapPendingAction extends PendingActionDialogFragment {
    /**
     * Matches a local part of word characters, hyphens and dots, then an @, then a domain of the
     * same characters, ending with a dot and at least two word characters.
     */
    static final Pattern EMAIL_PATTERN = Pattern.compile("[\\w\\-\\.]+@[\\w\\-\\.]+\\.[\\w]{2,}");
    /**
     * Matches any text of at least one character that is not a line terminator.
     */
    static final Pattern NON_EMPTY_PATTERN = Pattern.compile(".+");

    @Inject
    LogDispatcher logger;
    @Inject
    MessageBus messageBus;

    String settingsId;
    String recipient;
    /**
     * Starts true, so the outgoing fields are not checked until the user asks for separate
     * outgoing credentials.
     */
    boolean sameCredentials = true;
    AccountField emailAddress;
    AccountField userName;
    AccountField password;
    AccountField outUserName;
    AccountField outPassword;

    /**
     * Incoming fields whose stored value was empty; validateFields checks these on every call.
     */
    private final List<AccountField> requiredFields = new ArrayList<>();
    /**
     * Both outgoing fields, whatever their stored value; they are checked only while
     * sameCredentials is false.
     */
    private final List<AccountField> outgoingFields = new ArrayList<>();
    private Button okButton;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the injected logger and message bus; this runs before onCreateView, which needs
        // the logger.
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final PopImapAccount account = getArguments().getParcelable(EmailConstants.SETTINGS_TYPE);
        // Without an account there is nothing to ask for: the error is logged, the fragment is
        // popped and no view is returned, leaving the fields and okButton unset.
        if (account == null) {
            logger.errorf("No account settings passed to %s", getClass().getCanonicalName());
            getFragmentManager().popBackStack();
            return null;
        }
        // Kept for the cancel message, which names the account by this id.
        settingsId = account.getId();
        recipient = getArguments().getString(EmailConstants.NOTIFY_TYPE);
        final View view = inflater.inflate(Layout.ipe_password_dlg, null);

        emailAddress = field(view, FieldValidator.EMAIL, Id.ipe_email, Id.ipe_email_block, account.getEmailAddress(), true);
        userName = field(view, FieldValidator.USER_NAME, Id.ipe_username, Id.ipe_username_block, account.getUserName(), true);
        password = field(view, FieldValidator.PASSWORD, Id.ipe_password, Id.ipe_password_block, account.getPassword(), true);
        outUserName = field(view, FieldValidator.USER_NAME_OUT, Id.ipe_username_out, Id.ipe_username_out_block, account.getOutgoingUserName(), false);
        outPassword = field(view, FieldValidator.PASSWORD_OUT, Id.ipe_password_out, Id.ipe_password_out_block, account.getOutgoingPassword(), false);

        final View outBlock = view.findViewById(Id.ipe_username_password_out_block);
        ((CompoundButton) view.findViewById(Id.ipe_separate_out_credentials)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
                // Checked means separate outgoing credentials, so the flag is its inverse.
                // Validating right away makes OK reflect whether the newly shown or hidden fields
                // now count.
                sameCredentials = !isChecked;
                outBlock.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                validateFields();
            }
        });

        okButton = (Button) view.findViewById(Id.ipe_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startWorker(view);
            }
        });
        view.findViewById(Id.ipe_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showConfirmDialog();
            }
        });
        getDialog().setTitle(StringResourceIds.ipe_pwd_title);
        // Initial check, made after okButton is assigned, so OK starts in the state the prefilled
        // values warrant.
        validateFields();
        return view;
    }

    /**
     * A field is asked for when its value is missing; the outgoing ones are asked for when the user
     * chooses separate outgoing credentials.
     */
    private AccountField field(final View view, final FieldValidator validator, final int editId, final int blockId,
                               final String value, final boolean incoming) {
        final LinearLayout block = (LinearLayout) view.findViewById(blockId);
        final AccountField field = new AccountField(validator, (EditText) view.findViewById(editId),
                new EditableValue(value == null ? "" : value), block, new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                validateFields();
            }
        });
        // Outgoing fields are listed whatever their value and keep their own block visible inside
        // the outgoing block; an incoming field is either required or hidden, never both.
        if (!incoming) {
            outgoingFields.add(field);
        } else if (TextUtils.isEmpty(value)) {
            requiredFields.add(field);
        } else {
            block.setVisibility(View.GONE);
        }
        return field;
    }

    final void validateFields() {
        // A fresh list on each call, so unchecking the box drops the outgoing fields from the
        // check again. Example: address and password stored, user name empty, box unchecked: only
        // the user name field is checked.
        final List<AccountField> asked = new ArrayList<>(requiredFields);
        if (!sameCredentials) {
            asked.addAll(outgoingFields);
        }
        boolean valid = true;
        for (final AccountField field : asked) {
            // Input is trimmed first, so a value of only spaces is validated as empty text.
            final boolean fieldValid = field.getValidator().isValid(field.getEditText().getText().toString().trim());
            field.getEditText().setError(fieldValid ? null : getString(field.getValidator().getResourceId()));
            // Non-short-circuit accumulation: every asked field gets its error set or cleared,
            // even after an earlier one fails. With no asked fields the result stays true and OK
            // is enabled.
            valid &= fieldValid;
        }
        // Guards calls that arrive before okButton is assigned in onCreateView.
        if (okButton != null) {
            okButton.setEnabled(valid);
        }
    }

    private void startWorker(final View view) {
        // The worker fragment is found by its tag in the same fragment manager, and the task is
        // submitted to it.
        final WorkerFragment worker = (WorkerFragment) getFragmentManager().findFragmentByTag(WorkerFragment.TAG);
        worker.submitOneshot(new CreateAccountTask(this), new BaseWorkerCallbacks() {
            @Override
            public void onBeforeExecution(final String tag, @NotNull final Bundle state) {
                // Before the task runs, the input block gives way to the progress block;
                // afterwards the dialog is dismissed.
                view.findViewById(Id.ipe_dialog_block).setVisibility(View.GONE);
                view.findViewById(Id.ipe_progress_block).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAfterExecution(final String tag, @NotNull final Bundle state) {
                dismiss();
            }
        });
    }

    /**
     * Confirming the cancel tells the processor, which reports it, and closes the dialog.
     */
    private void showConfirmDialog() {
        final SafeDialog.Builder builder = new SafeDialog.Builder(getActivity())
                .setTitle(StringResourceIds.ipe_pwd_title)
                .setMessage(StringResourceIds.ipe_config_confirmation);
        builder.setPositiveButton(StringResourceIds.ipe_yes_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        final Bundle data = new Bundle();
                        // The cancel message carries the account id and the address field's value,
                        // goes to the recipient from the notify argument and is named
                        // cancel_configuration.
                        data.putString(EmailConstants.EMAIL_SETTINGS_ID_KEY, settingsId);
                        data.putString(EmailConstants.EMAIL_ADDRESS_KEY, emailAddress.getValue());
                        messageBus.sendMessageSilently(new Message2(recipient, "cancel_configuration", data));
                        // Closes the confirmation first, then this fragment's own dialog.
                        dialog.dismiss();
                        dismiss();
                    }
                });
        builder.setNegativeButton(StringResourceIds.ipe_no_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Declining only closes the confirmation; the credential dialog stays
                        // open.
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
}
