/*
 * Tracks the agent's admin-mode flag and admin password digest in SettingsStorage, and switches
 * the agent between admin mode and user mode. Bus messages drive the switching: a "rollback"
 * action on the feature destination sets the flag and "apply" clears it. A switch may open a
 * progress dialog through the PASSWORD_DIALOG activity, which a later PROGRESS_COMPLETE message
 * closes. The class subscribes to both the feature destination and PROGRESS_COMPLETE, so the
 * messages it posts come back to it through receive. A shutdown broadcast receiver registered in
 * the constructor resets the flag to user mode.
 */
package net.quaritor.mobicontrol.admin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.inject.Inject;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.BroadcastReceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.lockdown.LockdownException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageOptions;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.DeviceInfo;
import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.util.StringUtils;

@Subscribe({
        @ActionFilter(value = "net.quaritor.mobicontrol.feature"),
        @ActionFilter(value = "net.quaritor.mobicontrol.service.startup"),
        @ActionFilter(value = "net.quaritor.mobicontrol.agentWipe"),
        @ActionFilter(value = "net.quaritor.mobicontrol.ADMIN_MODE"),
        @ActionFilter(value = AdminModeDirector.PROGRESS_COMPLETE)
})
public class AdminModeDirector implements MessageReceiver {

    // Sentinel used when no password is stored; isAdminModeConfigured compares against it, so a
    // stored value equal to it counts as not configured.
    private static final String NO_ADMIN_PASSWORD_SET = "";
    // Settings key of the stored admin password digest; it is compared against the SHA-1 hex of
    // entered passwords and deleted on agent wipe.
    public static final String AUTH_ADMIN_PASSWORD = "Auth.adminpassword";
    // Settings key of the boolean admin-mode flag; a missing value reads as false.
    public static final String AUTH_ADMIN_MODE_FLAG = "Admin.adminMode";
    // Destination posted at the end of a mode switch; receive answers it by closing the progress
    // dialog.
    public static final String PROGRESS_COMPLETE = "net.quaritor.mobicontrol.admin.progress.COMPLETE";

    private final TaskExecutor executionPipeline;

    final MessageBus messageBus;
    final Context context;

    private final LogDispatcher logger;
    private final SettingsStorage settingsStorage;

    @Inject
    public AdminModeDirector(final SettingsStorage settingsStorage,
                             final Context context,
                             final TaskExecutor executionPipeline,
                             final MessageBus messageBus,
                             final LogDispatcher logger) {
        this.executionPipeline = executionPipeline;
        Preconditions.checkNotNull(settingsStorage, "settingsStorage parameter can't be null.");
        Preconditions.checkNotNull(messageBus, "messageBus parameter can't be null.");
        Preconditions.checkNotNull(logger, "logger parameter can't be null.");

        this.settingsStorage = settingsStorage;
        this.messageBus = messageBus;
        this.logger = logger;
        this.context = context;

        this.registerShutdownReceiver(logger, context);
    }

    private void registerShutdownReceiver(final LogDispatcher logger,
                                          final Context context) {
        BroadcastReceiverWrapper shutdownReceiver = new BroadcastReceiverWrapper() {

            @Override
            public void onProcess(final Context localContext, final Intent intent) {
                // One receiver serves both actions. On either one it stores the flag as false
                // before announcing shutdown on the bus.
                if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN") ||
                        intent.getAction().equals(ACTION_QUICKBOOT_POWEROFF)) {
                    logger.warningf("**** Restoring admin mode to default at shutdown {intent=%s} ****", intent);

                    setAdminMode(false);
                    messageBus.sendMessage("net.quaritor.mobicontrol.service.shut_down");
                }
            }
        };

        context.registerReceiver(shutdownReceiver, new IntentFilter("android.intent.action.ACTION_SHUTDOWN"));
        // HTC devices broadcast a separate quick boot power-off action
        if ("htc".equalsIgnoreCase(DeviceInfo.getManufacturer())) {
            context.registerReceiver(shutdownReceiver, new IntentFilter(ACTION_QUICKBOOT_POWEROFF));
        }
    }

    private static final String ACTION_QUICKBOOT_POWEROFF = "android.intent.action.QUICKBOOT_POWEROFF";

    private String getAdminPasswordFromDb() {
        StorageValue adminPassword = settingsStorage.getValue(StorageKey.parse(AUTH_ADMIN_PASSWORD));
        // A missing value yields the sentinel, so callers always get a string.
        return adminPassword.getString().or(NO_ADMIN_PASSWORD_SET);
    }

    private void startProgressDialog(int messageRes) {
        final Intent intent = new Intent("net.quaritor.mobicontrol.admin.PASSWORD_DIALOG");
        intent.putExtra("dialog_type", 2);
        intent.putExtra("progress_message", messageRes);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void closeProgressDialog() {
        final Intent intent = new Intent("net.quaritor.mobicontrol.admin.PASSWORD_DIALOG");
        intent.putExtra("dialog_type", 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startProgressDialog starts its activity on the calling thread, but the close request
        // runs as a task on the execution pipeline.
        executionPipeline.execute(new PipelineTask<Object, LockdownException>() {
            @Override
            protected void executeInternal() throws LockdownException {
                context.startActivity(intent);
            }
        });
    }

    // Synchronized with enterUserMode(boolean) on this instance, so the two switches do not
    // interleave their posts. The dialog opens first. Then the rollback is posted, which receive
    // turns into setAdminMode(true), followed by an INFO-severity DsMessage. PROGRESS_COMPLETE is
    // posted last, so the close request comes after the other posts.
    private synchronized void switchToAdminMode() {
        startProgressDialog(StringResourceIds.entering_admin_mode);
        messageBus.postMessage(Message2
                        .create("net.quaritor.mobicontrol.feature", "rollback"),
                MessageOptions.defaultOptions());
        messageBus.postMessage(DsMessage.createWithSeverity(context.getString(StringResourceIds.msg_device_in_admin_mode),
                SecurityEventType.CUSTOM_MESSAGE, MessageSeverity.INFO));
        messageBus.postMessage(Message2.create(PROGRESS_COMPLETE));
    }

    // Only opens the PASSWORD_DIALOG activity; it neither checks a password nor changes the flag.
    public void attemptAdminMode() {
        final Intent intent = new Intent("net.quaritor.mobicontrol.admin.PASSWORD_DIALOG");
        intent.putExtra("dialog_type", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void enterUserMode() {
        enterUserMode(false);
    }

    // Posts the user-mode status message, then applies features. With showProgress, the apply is
    // posted and bracketed by the progress dialog and a PROGRESS_COMPLETE post. Without it, the
    // apply goes through sendMessage and no dialog is shown. In both cases receive sees the apply
    // action and clears the flag.
    public synchronized void enterUserMode(final boolean showProgress) {
        messageBus.postMessage(DsMessage.create(context.getString(StringResourceIds.msg_device_in_user_mode), SecurityEventType.CUSTOM_MESSAGE));
        if (showProgress) {
            messageBus.postMessage(Message2
                    .create("net.quaritor.mobicontrol.feature", "apply"), MessageOptions
                    .defaultOptions());
            startProgressDialog(StringResourceIds.entering_user_mode);
            messageBus.postMessage(Message2.create(PROGRESS_COMPLETE));
        } else {
            messageBus.sendMessage(
                    Message2.create("net.quaritor.mobicontrol.feature", "apply"),
                    MessageOptions.defaultOptions());
        }
    }

    // Hashes the entered text with StringUtils.sha1Hex and compares the hex case-insensitively
    // with the stored digest, so stored hex in either case matches. A missing algorithm or
    // encoding is logged and rethrown as IllegalStateException instead of being reported as a
    // mismatch.
    public boolean isAdminPasswordValid(final String adminPassword) {
        try {
            String adminPasswordFromDb = getAdminPasswordFromDb();
            String encodedUserEnteredPassword = StringUtils.sha1Hex(adminPassword);

            return adminPasswordFromDb.equalsIgnoreCase(encodedUserEnteredPassword);
        } catch (final NoSuchAlgorithmException e) {
            logger.errorf("SHA1 not supported on this device");
            throw new IllegalStateException(e);
        } catch (final UnsupportedEncodingException e) {
            logger.errorf("SHA1 not supported due to Encoding Error.");
            throw new IllegalStateException(e);
        }
    }

    public void setAdminMode(final boolean mode) {
        settingsStorage.setValue(StorageKey.parse(AUTH_ADMIN_MODE_FLAG), StorageValue.ofBoolean(mode));
        // Reads the flag back through isAdminMode, so the log shows the value as stored.
        logger.warningf("[%s][setAdminMode] Admin mode flag = %s", getClass().getSimpleName(), isAdminMode());
    }

    public boolean isAdminMode() {
        return settingsStorage.getValue(StorageKey.parse(AUTH_ADMIN_MODE_FLAG)).getBoolean().or(Boolean.FALSE);
    }

    public boolean isAdminModeConfigured() {
        // After agent wipe deletes the password key, this falls back to the sentinel and returns
        // false.
        return !NO_ADMIN_PASSWORD_SET.equals(settingsStorage.getValue(StorageKey.parse(AUTH_ADMIN_PASSWORD)).getString().or(NO_ADMIN_PASSWORD_SET));
    }

    // The first matching check wins, and the action tests come before any destination test, so a
    // subscribed message with action rollback or apply updates the flag whatever its destination.
    // Agent wipe deletes both keys, which leaves isAdminMode and isAdminModeConfigured false.
    @Override
    public void receive(final Message2 msg) {
        if ("rollback".equals(msg.getAction())) {
            setAdminMode(true);
        } else if ("apply".equals(msg.getAction())) {
            setAdminMode(false);
        } else if ("net.quaritor.mobicontrol.service.startup".equals(msg.getDestination())) {
            enterUserMode();
        } else if ("net.quaritor.mobicontrol.agentWipe".equals(msg.getDestination())) {
            settingsStorage.deleteKey(StorageKey.parse(AUTH_ADMIN_PASSWORD));
            settingsStorage.deleteKey(StorageKey.parse(AUTH_ADMIN_MODE_FLAG));
        } else if (msg.isDestinationAndAction("net.quaritor.mobicontrol.ADMIN_MODE", "start")) {
            switchToAdminMode();
        } else if (msg.isDestination(PROGRESS_COMPLETE)) {
            closeProgressDialog();
        }
    }
}
