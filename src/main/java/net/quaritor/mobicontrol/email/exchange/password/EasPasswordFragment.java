/*
 * Shows a dialog that asks the user for whichever of password, user name and email address the
 * passed Exchange account lacks, then sends the completed account on the message bus. onCreateView
 * reads the account and notify action from the arguments, builds a set of ValidatedField entries
 * for the empty values, shows their blocks and attaches a ValidationTextWatcher to each. It then
 * runs validateFields, which enables OK only when every required field matches its FieldType
 * pattern. OK calls startWorker, which submits through the WorkerFragment found by tag in
 * onActivityCreated. Its callbacks swap in the progress block, copy field text into the account
 * and dismiss the dialog, while the task sends an "apply_configuration" message. Cancel first asks
 * for confirmation.
 */
package net.quaritor.mobicontrol.email.exchange.password;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.inject.Inject;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeAccount;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageBusException;
import net.quaritor.mobicontrol.pendingaction.fragment.PendingActionDialogFragment;
import net.quaritor.mobicontrol.ui.background.BaseWorkerCallbacks;
import net.quaritor.mobicontrol.ui.background.WorkerFragment;
import net.quaritor.mobicontrol.ui.background.WorkerTask;
import net.quaritor.mobicontrol.ui.dialog.SafeDialog;

import org.jetbrains.annotations.NotNull;

public class EasPasswordFragment extends PendingActionDialogFragment {
    private static final String WORKER_TAG = "worker";
    static final Pattern EMAIL_PATTERN = Pattern.compile("[\\w\\-\\.]+@[\\w\\-\\.]+\\.[\\w]{2,}");
    /**
     * Matches any non-empty text without line terminators; validateFields trims first, so
     * whitespace-only input such as "   " fails.
     */
    static final Pattern ANY_PATTERN = Pattern.compile(".+");

    @Inject
    LogDispatcher logger;

    @Inject
    MessageBus messageBus;

    /**
     * Read from the "eas" argument in onCreateView; applyEnteredValues writes the typed values
     * into this object before it is sent.
     */
    ExchangeAccount account;
    LinearLayout dialogBlock;
    LinearLayout progressBlock;
    EditText passwordField;
    private Button okButton;

    /**
     * Read from the "notify" argument and passed as the first Message2 argument when the account
     * is sent.
     */
    String notifyAction;

    /**
     * Holds only the fields whose value was empty in the account; iteration order of the HashSet
     * is unspecified, and ValidatedField keeps identity equality, so each added entry is distinct.
     */
    private Set<ValidatedField> requiredFields;

    /**
     * startWorker requires that a WorkerFragment was added under WORKER_TAG to the same fragment
     * manager before OK is pressed.
     */
    private WorkerFragment workerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills logger and messageBus; onCreateView logs on its first line, so injection must run
        // here first.
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.debug("[EasPasswordPendingActionFragment][onCreateView] begin");
        View view = inflater.inflate(Layout.eas_password_dlg, null);

        dialogBlock = (LinearLayout) view.findViewById(Id.eas_dialog_block);
        progressBlock = (LinearLayout) view.findViewById(Id.eas_progress_block);
        passwordField = (EditText) view.findViewById(Id.eas_password);

        okButton = (Button) view.findViewById(Id.eas_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startWorker();
            }
        });

        view.findViewById(Id.eas_cancel_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });

        // The input block starts visible; the worker callbacks later swap it for the progress
        // block.
        dialogBlock.setVisibility(View.VISIBLE);
        progressBlock.setVisibility(View.GONE);

        account = getArguments().getParcelable("eas");
        notifyAction = getArguments().getString("notify");

        // Without an account there is nothing to prompt for, so the fragment pops the back stack
        // and returns a null view, skipping all field setup.
        if (account == null) {
            logger.errorf("No account settings passed to %s", this.getClass().getCanonicalName());
            getFragmentManager().popBackStack();
            return null;
        } else {
            // The set is rebuilt on each view creation, so fields from an earlier view are not
            // carried over.
            requiredFields = new HashSet<ValidatedField>();
            addRequiredFields(view);
            bindTextWatchers();

            // Runs once before any typing: new empty fields trim to "" and fail, so their errors
            // show and OK starts disabled; if the account lacked nothing, the set is empty and OK
            // stays enabled.
            validateFields();

            CompoundButton checkBox = (CompoundButton) view.findViewById(Id.eas_show_pwd);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                    // Switch between visible and masked password text, keeping the cursor selection
                    int start = passwordField.getSelectionStart();
                    int end = passwordField.getSelectionEnd();
                    // TYPE_NULL is zero, so checking the box leaves plain TYPE_CLASS_TEXT with
                    // visible characters, while unchecking adds the password variation that masks
                    // them.
                    int inputType = InputType.TYPE_CLASS_TEXT | (isChecked ? InputType.TYPE_NULL : InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordField.setInputType(inputType);
                    // Restores the selection saved before the input type change, so the cursor
                    // stays where the user left it.
                    passwordField.setSelection(start, end);
                }
            });

            logger.debugf("[EasPasswordPendingActionWorker][onCreateView] Starting dialog for %s", account.getId());
            getDialog().setTitle(account.getDisplayName());
        }

        logger.debug("[EasPasswordPendingActionWorker][onCreateView] end");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        workerFragment = (WorkerFragment) getFragmentManager().findFragmentByTag(WORKER_TAG);
    }

    /**
     * Runs the send through the worker fragment's oneshot task together with callbacks that update
     * the dialog around it.
     */
    public void startWorker(){
        workerFragment.submitOneshot(new WorkerTask() {
            @Override
            public void execute(@NotNull final Bundle state) {
                // The task only wraps the account in a Bundle under "settings" and sends it; a
                // MessageBusException is logged and not rethrown.
                logger.debugf("[EasPasswordPendingActionWorker][execute] Creating new EAS account: %s", account.getDisplayName());
                try {
                    Bundle data = new Bundle();
                    data.putParcelable("settings", account);
                    Message2 msg = new Message2(
                            notifyAction,
                            "apply_configuration",
                            data);

                    messageBus.sendMessage(msg);
                } catch (MessageBusException e) {
                    logger.warningWithCause("Failed to send EAS_CONFIG_COMPLETE", e);
                }
            }
        }, new BaseWorkerCallbacks() {
            @Override
            public void onBeforeExecution(String tag, @NotNull Bundle state) {
                dialogBlock.setVisibility(View.GONE);
                progressBlock.setVisibility(View.VISIBLE);
                // Copies the typed values into the account here, in the callback, and that same
                // account object is what the task puts in the message.
                applyEnteredValues();
            }

            @Override
            public void onAfterExecution(String tag, @NotNull Bundle state) {
                dismiss();
            }
        });
    }

    /**
     * The positive button, labelled as the cancel action, closes both the confirmation and this
     * dialog; the negative button closes only the confirmation and leaves input intact.
     */
    public void showConfirmDialog() {
        SafeDialog.Builder builder = new SafeDialog.Builder(getActivity());
        builder.setTitle(StringResourceIds.eas_pwd_title)
                .setMessage(StringResourceIds.eas_dlg_confirmation);
        builder.setPositiveButton(StringResourceIds.btn_do_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EasPasswordFragment.this.dismiss();
            }
        });
        builder.setNegativeButton(StringResourceIds.btn_dont_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Writes only fields in requiredFields, so values the account already had are never
     * overwritten; text is taken untrimmed, so " user " passes validation and is stored with its
     * spaces.
     */
    final void applyEnteredValues() {
        for (ValidatedField f : requiredFields) {
            String text = f.getEditText().getText().toString();
            switch (f.getType()) {
                case Password:
                    account.setPassword(text);
                    break;
                case Email:
                    account.setEmailAddress(text);
                    break;
                case UserName:
                    account.setUserName(text);
                    break;
                default:
                    // FieldType has exactly three constants, all handled above, so this branch is
                    // reached only if a constant is added without a case here.
                    throw new IllegalStateException("Unexpected param type: " + f.getType());
            }

        }
    }

    /**
     * A field is required when TextUtils.isEmpty reports the account's value null or empty; for
     * example an account with only a user name set yields two entries, Password and Email.
     */
    private void addRequiredFields(View view) {
        EditText emailField = (EditText) view.findViewById(Id.eas_email);
        EditText usernameField = (EditText) view.findViewById(Id.eas_username);

        LinearLayout usernameBlock = (LinearLayout) view.findViewById(Id.eas_username_block);
        LinearLayout emailBlock = (LinearLayout) view.findViewById(Id.eas_email_block);
        LinearLayout passwordBlock = (LinearLayout) view.findViewById(Id.eas_password_block);

        if (TextUtils.isEmpty(account.getPassword())) {
            requiredFields.add(new ValidatedField(FieldType.Password, passwordField, passwordBlock));
        }

        if (TextUtils.isEmpty(account.getUserName())) {
            requiredFields.add(new ValidatedField(FieldType.UserName, usernameField, usernameBlock));
        }

        if (TextUtils.isEmpty(account.getEmailAddress())) {
            requiredFields.add(new ValidatedField(FieldType.Email, emailField, emailBlock));
        }
    }

    private void bindTextWatchers() {
        for (ValidatedField f : requiredFields) {
            // Only the blocks of required fields are made visible here; this method does not touch
            // the others.
            f.getLayout().setVisibility(View.VISIBLE);
            f.getEditText().addTextChangedListener(new ValidationTextWatcher(this));
        }
    }

    /**
     * Trims each required field and matches it whole against its FieldType pattern, setting the
     * error text from the type's resource id when it fails.
     */
    final void validateFields() {
        boolean forEnablingButton = true;

        for (final ValidatedField f : requiredFields) {
            final boolean valid = f.getType().isValid(f.getEditText().getText().toString().trim());
            if (valid) {
                // Clearing an error goes through a posted Runnable and so happens on a later pass
                // of the view's queue, while setting one happens at once.
                f.getEditText().post(new Runnable() {
                    @Override
                    public void run() {
                        f.getEditText().setError(null);
                    }
                });
            } else {
                f.getEditText().setError(getString(f.getType().getResourceId()));
            }

            // One invalid field keeps the flag false, yet the loop goes on so every field still
            // gets its error updated.
            forEnablingButton &= valid;
        }

        okButton.setEnabled(forEnablingButton);
    }
}
