/*
 * Shows a prompt asking the user to allow installs from unknown sources, and reports the outcome
 * to the rest of the app over the message bus. onCreate watches the Settings.Secure
 * INSTALL_NON_MARKET_APPS entry with a ContentObserver and registers the activity as a bus
 * receiver. The first outside change to that setting sends a "selected" or a cancel message,
 * depending on whether the setting is now enabled, then tears down both registrations and
 * finishes. The Cancel button and the back key send the cancel message directly. A bus message to
 * the single destination drops both registrations but leaves the screen open.
 */
package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import javax.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageBusException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;

/**
 * Displays dialog prompt for asking user to turn 'Allow other market' checkbox in Security settings.
 * Canceled event, is fired in the following conditions.
 * #1. In case when user presses on the 'Cancel' button or back button
 * #2. In case if the setting for unknown apps changes but is not enabled.
 * Selected event is fired when user enables the checkbox in the Security settings.
 * It maintains logic for handling content observer for Settings, registers itselfs for reception of
 * UNREGISTER_UNKNOWN_MARKET message, in order to unregister itself.
 */
public class UnknownMarketDialogActivity extends Activity implements MessageReceiver {

    /**
     * Holds only one destination. The register and unregister loops walk the whole array, but
     * receive checks index 0 alone.
     */
    private static final String[] DESTINATIONS = { "net.quaritor.mobicontrol.unregister.unknown.market" };

    @Inject
    LogDispatcher logger;

    @Inject
    MessageBus messageBus;

    private Handler handler;
    private ContentObserver settingsObserver;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to come first because the next two calls already use logger and
        // messageBus.
        BaseApplication.getInjector()
                .injectMembers(this);

        registerSettingsContentObservers();
        registerListeners();
        setContentView(Layout.unknown_market);
        final Button cancelButton = (Button) findViewById(Id.UnknownMarketCancelBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                terminateUnknownMarket();
            }
        });

        final Button settingsButton = (Button) findViewById(Id.UnknownMarketSettingsBtn);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // The activity stays running, so the observer registered above can react while the
                // user changes the setting on the opened screen.
                startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
            }
        });
    }

    @Override
    public void onBackPressed() {
        terminateUnknownMarket();
    }

    /**
     * When the send succeeds, sendCancelMessage has already removed the observer and called
     * finish. When the bus throws, only the error is logged, and these two lines still drop the
     * bus receivers and close the screen.
     */
    final void terminateUnknownMarket() {
        sendCancelMessage();
        unregisterListeners();
        finish();
    }

    private void registerSettingsContentObservers() {
        final ContentResolver cr = getContentResolver();

        this.settingsObserver = new ContentObserver(handler) {

            // One empty Bundle, created with the observer, is attached to whichever message is
            // sent.
            final Bundle bundle = new Bundle();

            @Override
            public void onChange(final boolean selfChange) {

                // Ignores notifications that selfChange marks as caused by this observer itself,
                // so only changes from elsewhere, such as the settings screen, are handled.
                if (!selfChange) {
                    final Message2 message;
                    // A stored value of 1 sends "unknown.market.selected" with "start". A value of
                    // 0, or no stored value, sends cancel_ENROLLMENT with "failed".
                    if (isUnknownMarkedOnInSetup()) {
                        logger.debugf("[UnknownMarketDialogActivity][registerSettingsContentObservers] - settings changed. %s",
                                selfChange);

                        message = new Message2("net.quaritor.mobicontrol.unknown.market.selected", "start", bundle);

                    } else {
                        message = new Message2("net.quaritor.mobicontrol.cancel_ENROLLMENT", "failed", bundle);
                    }

                    try {
                        messageBus.sendMessage(message);
                    } catch (MessageBusException e) {
                        logger.errorWithCause("[UnknownMarketDialogActivity] error starting unknown market: ", e);
                    }
                    // Teardown runs even if sending failed, so a single change event always ends
                    // this dialog.
                    unRegisterSettingsContentObservers();
                    unregisterListeners();
                    finish();
                }
            }
        };
        // Passing false for notifyForDescendants limits notifications to this exact settings URI.
        cr.registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.INSTALL_NON_MARKET_APPS), false, this.settingsObserver);
    }

    private void unRegisterSettingsContentObservers() {
        getContentResolver().unregisterContentObserver(settingsObserver);
        logger.errorf("[UnknownMarketDialogActivity][unRegisterSettingsContentObservers] unregister Content Observer ");
    }

    /**
     * Sends cancel_ENROLLMENT with an empty Bundle. Only on a successful send does it also remove
     * the settings observer and finish; a bus exception is just logged.
     */
    private void sendCancelMessage() {
        final Bundle data = new Bundle();
        final Message2 message = new Message2("net.quaritor.mobicontrol.cancel_ENROLLMENT", "failed", data);
        try {
            messageBus.sendMessage(message);
            logger.errorf("[UnknownMarketDialogActivity][sendCancelMessage] Canceled Enrollment.. ");

            unRegisterSettingsContentObservers();
            finish();
        } catch (MessageBusException e) {
            logger.errorWithCause("[UnknownMarketDialogActivity] error starting unknown market: ", e);
        }
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // Messages to any other destination are ignored. The activity is not finished here, so the
        // dialog stays open but no longer reacts to the setting or the bus.
        if (message.isDestination(UnknownMarketDialogActivity.DESTINATIONS[0])) {

            logger.debugf("[UnknownMarketDialogActivity][receive] - unRegister unknown market Observers");

            unRegisterSettingsContentObservers();
            unregisterListeners();
        }
    }

    final boolean isUnknownMarkedOnInSetup() {
        // Defaults to 0 when the setting is absent, so a missing entry counts as disabled. Any
        // positive value counts as enabled.
        return Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) > 0;
    }

    /**
     * Registers to UNREGISTER_UNKNOWN_MARKET enrollment message
     */
    private void registerListeners() {
        logger.debugf("[UnknownMarketDialogActivity][registerListeners] Registering UNREGISTER_UNKNOWN_MARKET listeners");
        for (String destination : DESTINATIONS) {
            // Each registration here is matched by unregisterListeners, which every exit path
            // above calls.
            this.messageBus.registerReceiver(destination, this);
        }
    }

    /**
     * Unregisters from UNREGISTER_UNKNOWN_MARKET enrollment message
     */
    private void unregisterListeners() {
        logger.infof("[UnknownMarketDialogActivity][unregisterListeners] Unregistering UNREGISTER_UNKNOWN_MARKET listeners");
        for (String destination : DESTINATIONS) {
            this.messageBus.unregisterReceiver(destination, this);
        }
    }
}
