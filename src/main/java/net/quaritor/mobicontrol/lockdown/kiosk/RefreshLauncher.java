/*
 * Handles the refresh scheme by posting a refresh message on the message bus and always reporting
 * the URI as handled, so the web view never loads it.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.net.Uri;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.lockdown.exceptions.UriLaunchException;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.toast.ToastNotifier;

public class RefreshLauncher extends KioskIntentHandler {

    public static final String REFRESH_KEY = "refresh";
    private final MessageBus eventBus;

    @Inject
    protected RefreshLauncher(
            @NotNull Context context,
            @NotNull MessageBus messageBus,
            @NotNull ToastNotifier toastNotifier) {
        super(context, toastNotifier);
        this.eventBus = messageBus;
    }

    @Override
    boolean canHandle(Uri uri) throws UriLaunchException {
        // Every refresh URI has the same effect, because its host and path are never read.
        eventBus.sendMessageSilently(Message2.create("net.quaritor.mobicontrol.lockdown.menu.refresh"));
        return true;
    }
}
