// Stand-in for the Google Cloud Messaging client's intent service (com.google.android.gcm.GCMBaseIntentService),
// which no registry serves. It hands the push framework's registration answers and messages to the
// subclass callbacks and keeps the registration id through GCMRegistrar.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    /** The sender id is the one register() is given; the base keeps nothing of it. */
    protected GCMBaseIntentService(final String name, final String senderId) {
        super(name);
    }

    @Override
    protected final void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        final Context context = getApplicationContext();
        // Every RECEIVE intent goes to onMessage here, while the library sends deleted-message
        // notices to onDeletedMessages instead.
        if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(context, intent);
        } else if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            final String regId = intent.getStringExtra("registration_id");
            final String error = intent.getStringExtra("error");
            if (regId != null) {
                GCMRegistrar.setRegistrationId(context, regId);
                onRegistered(context, regId);
            } else if (intent.getStringExtra("unregistered") != null) {
                final String oldId = GCMRegistrar.getRegistrationId(context);
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, oldId);
            } else if (error != null) {
                onError(context, error);
            }
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
