package net.quaritor.mobicontrol.common.agent.task;

import android.content.Context;
import android.content.Intent;

import java.util.Queue;

import net.quaritor.mobicontrol.admin.DeviceAdminNotificationManager;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.ui.ActivateAdminActivity;

import org.jetbrains.annotations.NotNull;

import static net.quaritor.mobicontrol.common.StringResourceIds.device_admin_activation_kickoff_error;

/**
 * <p>
 * Activates the device administrator. The task finishes successfully once admin is active.
 * Any calls without admin active will request it by calling default {@link ActivateAdminActivity}, unless
 * the admin should be activated silently.
 * Expected commands:
 * <ul>
 * <li>net.quaritor.mobicontrol.admin.onEnableCanceled - device administrator activation is declined by the user</li>
 * <li>net.quaritor.mobicontrol.admin.onEnableSuccess - device administrator activation is successful</li>
 * </ul>
 */
public class AdminActivationTask extends BaseTask {
    private final DeviceAdministrationManager adminManager;
    private final Context context;
    private final DeviceAdminNotificationManager notificationManager;
    private final MessageBus messageBus;
    private JobController session;


    /**
     * Creates new instance.
     *
     * @param context             Context.
     * @param adminManager        Device administration manager.
     * @param notificationManager Notification manager.
     * @param messageBus              Message bus.
     * @param eventJournal            Journal Service.
     */
    public AdminActivationTask(@NotNull final Context context, @NotNull final DeviceAdministrationManager adminManager,
                                    @NotNull final DeviceAdminNotificationManager notificationManager, @NotNull final MessageBus messageBus,
                                    @NotNull final EventJournal eventJournal) {
        super(eventJournal);
        this.adminManager = adminManager;
        this.context = context;
        this.notificationManager = notificationManager;
        this.messageBus = messageBus;
    }

    @Override
    public void processWith(@NotNull final Queue<String> args, @NotNull final Attributes attributes,
                            @NotNull final JobController session, @NotNull final TaskExecutor executor) {
        this.session = session;

        // Already active: the job ends without any UI or message.
        if (adminManager.isAdminActive()) {
            session.end();   // if already active, job ends
        } else if (adminManager.shouldActivateSilently()) {
            // This only posts a request. Completion still arrives as onEnableSuccess or
            // onEnableCanceled.
            requestSilentActivation();
        } else {
            launchActivationScreen();
        }
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // Relies on processWith having stored the session before either message arrives.
        if (message.isDestination("net.quaritor.mobicontrol.admin.onEnableCanceled")) {
            onActivationCanceled();
        } else if (message.isDestination("net.quaritor.mobicontrol.admin.onEnableSuccess")) {
            session.end();   // job ends, admin is active
        }
    }

    private void requestSilentActivation() {
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.admin.ENABLE_SILENT"));
    }

    private void launchActivationScreen() {
        final Intent intent = new Intent(context, ActivateAdminActivity.class);
        // NEW_TASK is needed to start an activity from a non-Activity context. CLEAR_TOP brings
        // back an existing ActivateAdminActivity rather than stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(context.getPackageName() + ".DEVICE_ADMIN");
        context.startActivity(intent);
    }

    private void onActivationCanceled() {
        // The notification is removed before the temporary failure is reported.
        notificationManager.removeNotification();
        session.reportError(FailureType.TEMPORARY, device_admin_activation_kickoff_error);
    }
}
