/*
 * Asks the user to make this app a device administrator when it is launched with the matching
 * action, and reports the answer on the message bus. Both onCreate and onNewIntent pass the intent
 * action to applyAdmin. That method starts the system admin request only when the action matches
 * and admin is not yet active. onActivityResult then takes that request's answer, sends a success
 * or canceled message, and finishes the activity.
 */
package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.admin.AdminNotificationManager;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

public class ActivateAdminActivity extends Activity {
    /**
     * Request code for the admin-enable request; onActivityResult matches results against it.
     */
    public static final int DEVICE_ADMIN_ACTION = 1;

    @Inject
    private MessageBus messageBus;

    @Inject
    private DeviceAdministrationManager deviceAdministrationManager;

    @Inject
    private AdminNotificationManager notificationManager;

    @Inject
    private LogDispatcher logger;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Fills the @Inject fields, which stay null until this runs, so it must come before the
        // logger call below and before any later callback uses them.
        BaseApplication.getInjector().injectMembers( this );

        logger.debugf("[%s][onCreate] calling applyAdmin", getClass().getSimpleName());

        applyAdmin( getIntent().getAction() );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onNewIntent( final Intent intent ) {
        logger.debugf("[%s][onNewIntent] - begin", getClass().getSimpleName());
        super.onNewIntent( intent );

        final String action = intent.getAction();
        logger.debugf("[%s][onNewIntent] - action: %s", getClass().getSimpleName(), action);

        applyAdmin( action );

        logger.debugf("[%s][onNewIntent] - end", getClass().getSimpleName());
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Results with any other request code go to the base class.
        if ( requestCode == DEVICE_ADMIN_ACTION ) {
            if ( resultCode == Activity.RESULT_OK ) {
                logger.infof("[%s][onActivityResult] User enabled DeviceAdmin", getClass().getSimpleName());
                // On acceptance the pending admin notification is removed before the success
                // message goes out.
                notificationManager.removeNotification();
                messageBus.sendMessageSilently("net.quaritor.mobicontrol.admin.onEnableSuccess");
            } else {
                logger.infof("[%s][onActivityResult] User rejected DeviceAdmin", getClass().getSimpleName());
                messageBus.sendMessageSilently("net.quaritor.mobicontrol.admin.onEnableCanceled");

                if ( data == null ) {
                    logger.infof("[%s][onActivityResult] User disabled DeviceAdmin %s", getClass().getSimpleName(), resultCode );
                }
                else {
                    logger.infof("[%s][onActivityResult] User disabled DeviceAdmin: %s %s %s", getClass().getSimpleName(), data.getAction(), data.getCategories(), resultCode );
                }
            }

            // Runs for both outcomes, so each answered admin request closes this screen.
            finish();
        } else {
            super.onActivityResult( requestCode, resultCode, data );
        }
    }

    private void applyAdmin( String action ) {
        logger.debugf("[%s][applyAdmin] - started - action: %s", getClass().getSimpleName(), action);

        if ( action != null ) {
            // For an application package p the action must be exactly "p.DEVICE_ADMIN"; a null or
            // different action, or an admin that is already active, starts nothing.
            if ( action.equals( getApplicationContext().getPackageName() + ".DEVICE_ADMIN" )
                    && !deviceAdministrationManager.isAdminActive() ) {
                startDeviceAdminIntent();
            }
        }
    }

    private void startDeviceAdminIntent() {
        // The request carries DEVICE_ADMIN_ACTION so that its result reaches onActivityResult.
        final Intent deviceAdminIntent = deviceAdministrationManager.createAdminIntent();
        startActivityForResult( deviceAdminIntent, DEVICE_ADMIN_ACTION );
    }
}
