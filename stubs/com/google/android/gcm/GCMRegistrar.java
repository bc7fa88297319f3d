// Stand-in for the Google Cloud Messaging client's registrar (com.google.android.gcm.GCMRegistrar), which
// no registry serves. A push sign-in service is not rebuilt: the device check looks for the push
// framework package, registration asks that framework by intent, and the id it answers with is kept
// in the app's preferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public final class GCMRegistrar {

    /** Package of the framework that delivers push messages. */
    static final String FRAMEWORK_PACKAGE = "com.google.android.gsf";
    static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
    static final String ACTION_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFERENCES = "gcm";
    private static final String REGISTRATION_ID = "regId";

    private GCMRegistrar() {
    }

    /** Throws UnsupportedOperationException when the device has no push framework. */
    public static void checkDevice(final Context context) {
        try {
            context.getPackageManager().getPackageInfo(FRAMEWORK_PACKAGE, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package " + FRAMEWORK_PACKAGE);
        }
    }

    /** Throws IllegalStateException when the app declares no service that receives push intents. */
    public static void checkManifest(final Context context) {
        // The library checks the declared permissions and the broadcast receivers of the push
        // actions, while this stub only looks for a service that extends GCMBaseIntentService.
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (final ServiceInfo service : info.services) {
                    if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                        return;
                    }
                }
            }
        } catch (final PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No push intent service declared in the manifest");
    }

    public static void register(final Context context, final String... senderIds) {
        final Intent intent = new Intent(ACTION_REGISTER).setPackage(FRAMEWORK_PACKAGE);
        intent.putExtra("sender", String.join(",", senderIds));
        // The library passes a PendingIntent as app, while this stub passes the package name.
        intent.putExtra("app", context.getPackageName());
        context.startService(intent);
    }

    /** The id the framework answered with, or "" before registration. */
    public static String getRegistrationId(final Context context) {
        // No app version is stored with the id here, so an app update never clears it as the
        // library does.
        return preferences(context).getString(REGISTRATION_ID, "");
    }

    public static boolean isRegistered(final Context context) {
        return getRegistrationId(context).length() > 0;
    }

    static void setRegistrationId(final Context context, final String regId) {
        preferences(context).edit().putString(REGISTRATION_ID, regId).apply();
    }

    private static SharedPreferences preferences(final Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
