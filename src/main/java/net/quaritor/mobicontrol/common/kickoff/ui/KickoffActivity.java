/*
 * Base screen that applies a list of configurations. It shows the controller's adapter in a
 * ListView and scrolls to the item being applied whenever the controller reports progress through
 * KickoffUiCallbacks. Subclasses supply the controller, the back intent, the transition and extra
 * back handling. onCreate finds the list, attaches the adapter and starts the controller. Each
 * onResume repeats that setup and starts the controller again only when the intent carries the
 * APPLY_CONFIGURATION flag. Both ways of leaving (back while the controller is processing, or
 * "Yes" in the confirm dialog) send a disconnect, clear connection settings and the temp
 * directory, reset the controller and finish.
 */
package net.quaritor.mobicontrol.common.kickoff.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.message.BackgroundExecutor;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.kickoff.services.BaseEnrollmentActivityController;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.util.FileUtils2;
import net.quaritor.ssl.TrustDialogManager;

public abstract class KickoffActivity extends Activity implements KickoffUiCallbacks {

    /**
     * Boolean intent extra that onResume reads and then sets to false, so a given intent triggers
     * one reapply at most.
     */
    protected static final String APPLY_CONFIGURATION = "apply-configuration";
    /**
     * Id passed to showDialog and resolved in onCreateDialog. Activity caches a managed dialog
     * after its first creation, so later showDialog calls reuse it.
     */
    protected static final int DLG_CONFIRM_CLOSE = 0;
    protected static final int DLG_LOGIN_PASSWORD = 1;

    /**
     * doCreateResume calls initPopupMenu on every create and resume, so each call builds a fresh
     * popup on this helper.
     */
    private EventLogMenuHelper eventLogMenuHelper = new EventLogMenuHelper();

    @Inject
    private ConnectionSettings connectionSettings;
    @Inject
    private BaseEnrollmentActivityController enrollmentController;
    @Inject
    LogDispatcher logger;
    @Inject
    private Environment2 environment;
    @Inject
    private ToastNotifier toastManager;
    @Inject
    private TrustDialogManager userTrustManager;
    @Inject
    @BackgroundExecutor
    private ScheduledExecutorService executor;

    @Inject
    MessageBus messageBus;

    /**
     * Set in initControls. registerAdapter and updateListViewPosition both dereference it, so it
     * must be set before doCreateResume runs.
     */
    ListView configList;


    @Override
    public void requestLoginAndPassword() {
        // Controller callbacks may arrive off the UI thread, and showDialog must run on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(DLG_LOGIN_PASSWORD);
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Pairs with onAfterAllConfigurations, which clears the notification shown here.
     */
    @Override
    public void onBeforeAllConfigurations() {
        getController().showNotification(this);
    }

    @Override
    public void onAfterAllConfigurations() {
        getController().clearNotification();
    }

    /**
     * Each per-item callback only re-scrolls the list. The item argument is not used, because the
     * adapter itself reports which position is applying.
     */
    @Override
    public void onStartConfiguration(ConfigurationItem item) {
        updateListViewPosition();
    }

    @Override
    public void onFinishConfiguration(ConfigurationItem item) {
        updateListViewPosition();
    }

    @Override
    public void onFailedConfiguration(ConfigurationItem item) {
        updateListViewPosition();
    }

    @Override
    public void onInfoConfiguration(ConfigurationItem item) {
        updateListViewPosition();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The result of super is ignored, so this returns true only when the helper handled a
        // menu-key release.
        super.dispatchKeyEvent(event);
        return eventLogMenuHelper.handleKeyEvent(this, event);
    }

    @Override
    public void onBackPressed() {
        logger.debug("back button has been pressed");
        // While the controller is already held, back exits at once without asking. Otherwise the
        // controller is paused and a confirmation is shown, and "No" or cancelling that dialog
        // resumes it.
        if (getController().isProcessing()) {
            // The subclass hook runs before disconnect, cleanup and reset. Unlike the dialog's
            // "Yes" path, this path starts no back intent and broadcasts no cancel event.
            doBackPressed();

            disconnectFromDS();
            cleanTempDir();

            getController().reset();
            
            KickoffActivity.this.finish();
        } else {
            getController().pause();
            logger.debug("about to show dialog");
            showDialog(DLG_CONFIRM_CLOSE);
        }
    }

    protected abstract KickoffActivityController getController();

    protected abstract void doBackPressed();

    protected abstract Intent getBackIntent();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateListViewPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.warning("[KickoffActivity][onResume]");
        // Defaults to false, so a resume with no extra (e.g. returning from another screen) only
        // re-registers the adapter and does not restart the controller.
        final boolean isRetryEnroll = getIntent().getBooleanExtra(APPLY_CONFIGURATION, false);
        getIntent().putExtra(APPLY_CONFIGURATION, false);

        doCreateResume(isRetryEnroll);

        updateListViewPosition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Toasts stay disabled while this screen exists. onDestroy turns them back on.
        toastManager.disable();

        setContentView(Layout.kickoff);

        initControls();

        // A fresh creation always starts applying configurations. onResume then runs
        // doCreateResume again, with the intent flag deciding whether to apply.
        doCreateResume(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        logger.warning("[KickoffActivity][onStart]");

        // Registers this activity for the controller's callbacks, so the configuration events
        // above reach the overrides here.
        getController().attachCallback(this);
        
        //run on the executor's thread after a one second delay
        executor.schedule(
                new Runnable() {
                    @Override
                    public void run() {
                        getController().pauseScanning();
                    }
                }
                , 1, TimeUnit.SECONDS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        //run on the executor's thread after a one second delay
        executor.schedule(
                new Runnable() {
                    @Override
                    public void run() {
                        getController().stopScanning();
                    }
                }
                , 1, TimeUnit.SECONDS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        toastManager.enable();

        // Pairs with the enrollmentController.onCreate call in doCreateResume. Clearing the
        // adapter below detaches the list from the controller's adapter.
        enrollmentController.onDestroy();
        userTrustManager.resetActivity(KickoffActivity.this);

        configList.setAdapter(null);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids other than the two dialog constants fall through to Activity's default handling.
        final Dialog result;
        switch (id) {
            case DLG_CONFIRM_CLOSE:
                result = createCancelDialog();
                break;
            case DLG_LOGIN_PASSWORD:
                result = createLoginPasswordDialog();
                break;
            default:
                result = super.onCreateDialog(id);
        }
        return result;
    }

    protected void applyConfiguration() {
        getController().start();
    }

    /**
     * "Yes" leaves the flow: it dismisses the dialog, broadcasts the cancel event, disconnects,
     * cleans the temp directory, resets the controller, routes to the back intent and finishes.
     * "No" and cancel both resume the controller that onBackPressed paused.
     */
    protected Dialog createCancelDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringResourceIds.cancel_dlg_title);
        builder.setMessage(StringResourceIds.cancel_dlg_text);
        builder.setPositiveButton(StringResourceIds.dlg_yes_button,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        logger.debug("[KickoffActivity][onClick] Positive click");

                        dismissDialog(DLG_CONFIRM_CLOSE);
                        broadcastCancelButtonPressed();

                        disconnectFromDS();
                        cleanTempDir();
                        
                        // The back intent is fetched before reset, so the subclass builds it from
                        // the controller state as it was before the reset.
                        Intent intent = getBackIntent();
                        getController().reset();
                        
                        // Any non-null extras bundle takes the transition path, even without an
                        // "action" key. Example: extras holding only "mode" pass null to
                        // goToTransition.
                        if (Optional.fromNullable(intent.getExtras()).isPresent()) {
                            goToTransition(intent.getExtras().getString("action"));
                        } else {
                            logger.debug("NO EXTRAS, START AS NORMAL");
                            startActivity(intent);
                        }

                        KickoffActivity.this.finish();
                    }
                });
        builder.setNegativeButton(StringResourceIds.dlg_no_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                logger.debug("[KickoffActivity][onClick] Negative click");

                getController().resume();
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                logger.debug("[KickoffActivity][onCancel]");

                getController().resume();
                dialogInterface.dismiss();
            }
        });
        return builder.create();
    }

    protected abstract void goToTransition(String mode);

    /**
     * Posted to the UI thread because the configuration callbacks may run elsewhere. A negative
     * findApplyingPosition means no item is applying, and the list is left where it is.
     */
    private void updateListViewPosition() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logger.debug("[KickoffActivity][updateListViewPosition]");

                if (getController() != null
                        && getController().getAdapter() != null) {
                    final int position = getController().getAdapter().findApplyingPosition();
                    logger.debugf("[KickoffActivity][updateListViewPosition] position %s", position);

                    if (position >= 0) {
                        configList.smoothScrollToPosition(position);
                    }
                } else {
                    logger.debug("[KickoffActivity][updateListViewPosition] controller is null");
                }
            }
        });
    }

    private void doCreateResume(final boolean applyConfig) {
        logger.warningf("[KickoffActivity][onCreate] %s", enrollmentController.getClass().getCanonicalName());

        // Order matters: the enrollment controller is created first, then the adapter is attached
        // and the trust manager is pointed at this activity. Only then may applyConfiguration
        // start the controller, and the popup menu is rebuilt last.
        enrollmentController.onCreate(this);
        registerAdapter();

        userTrustManager.setActivity(KickoffActivity.this);

        if (applyConfig) {
            applyConfiguration();
        }

        eventLogMenuHelper.initPopupMenu(this, logger);
    }

    private void initControls() {
        configList = (ListView) findViewById(Id.config_list);
    }

    private void registerAdapter() {
        // The adapter comes from the controller, so list rows show whatever state the controller
        // keeps.
        KickoffAdapter adapter = getController().getAdapter();

        logger.debugf("[KickoffActivity][registerAdapter] adapter = %s", adapter);

        configList.setAdapter(adapter);
    }

    /**
     * Sends the disconnect command on the message bus, then wipes the stored connection settings.
     */
    final void disconnectFromDS() {
        messageBus.sendMessage(ServiceCommand.DISCONNECT.asMessage());
        connectionSettings.clearAll();
    }

    final void cleanTempDir() {
        // Empties the environment's temp path. It is called on both exit paths just before the
        // controller is reset.
        FileUtils2.clearDirectory(environment.getTmpPath());
    }

    final void broadcastCancelButtonPressed() {
        messageBus.sendMessage("net.quaritor.mobicontrol.EVENT_CANCEL");
    }

    /**
     * Every way out of this dialog sends one AUTH_LOGIN_PASSWORD_DIALOG_ACTION message. "Continue"
     * sends "success" with the user and password extras. Cancel, back and other cancellation send
     * "cancelled" with no credentials.
     */
    private Dialog createLoginPasswordDialog() {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        final View view = View.inflate(this, Layout.auth_login_password_dialog, null);
        alertBuilder.setView(view);
        alertBuilder.setTitle(getString(StringResourceIds.password_title));

        final CompoundButton visiblePassword = (CompoundButton) view.findViewById(Id.visible_password);
        final EditText txtLogin = (EditText) view.findViewById(Id.txtLogin);
        final EditText txtPassword = (EditText) view.findViewById(Id.txtPassword);

        visiblePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                // The selection is saved first because setInputType can move the cursor. Restoring
                // it keeps the caret in place when the password is shown or hidden.
                int start = txtPassword.getSelectionStart();
                int end = txtPassword.getSelectionEnd();
                if (isChecked) {
                    txtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                txtPassword.setSelection(start, end);
            }
        });

        alertBuilder.setPositiveButton(StringResourceIds.str_btn_continue, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int whichButton) {
                final Message2 msg = Message2.create("net.quaritor.mobicontrol.AUTH_LOGIN_PASSWORD_DIALOG_ACTION", "success");
                msg.getExtras().putString("user", txtLogin.getText().toString());
                msg.getExtras().putString("password", txtPassword.getText().toString());
                messageBus.sendMessage(msg);
                dialog.dismiss();
            }
        });
        alertBuilder.setNegativeButton(StringResourceIds.str_btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int whichButton) {
                messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.AUTH_LOGIN_PASSWORD_DIALOG_ACTION", "cancelled"));
                dialog.dismiss();
            }
        });
        alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                // Matches the back key whatever its action, and returns false so the dialog's
                // default key handling still runs.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.AUTH_LOGIN_PASSWORD_DIALOG_ACTION", "cancelled"));
                    dialog.dismiss();
                }

                return false;
            }
        });
        // Covers cancellation that doesn't pass through the buttons or the key listener, such as a
        // touch outside the dialog.
        alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.AUTH_LOGIN_PASSWORD_DIALOG_ACTION", "cancelled"));
                dialog.dismiss();
            }
        });

        return alertBuilder.create();
    }

}
