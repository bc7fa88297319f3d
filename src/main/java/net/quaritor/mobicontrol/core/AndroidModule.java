/*
 * Guice module that exposes the Android Context and several framework services for injection. The
 * Context given to the constructor is bound as an instance, and each service is bound to an
 * anonymous Provider that fetches it from that same Context when asked. None of the bindings is
 * scoped, so Guice calls the provider on each injection rather than caching the result.
 */
package net.quaritor.mobicontrol.core;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.inject.AbstractModule;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName("android")
public class AndroidModule extends AbstractModule {
    /**
     * Captured by every provider below, so each service lookup goes through this one Context.
     */
    final Context context;

    public AndroidModule(Context context) {
        this.context = context;
    }

    @Override
    protected void configure() {
        bind(Context.class).toInstance(context);
        bind(DevicePolicyManager.class).toProvider(new Provider<DevicePolicyManager>() {
            @Override
            public DevicePolicyManager get() {
                // getSystemService returns Object, hence the cast; the service name constant picks
                // which manager comes back.
                return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            }
        });
        bind(AlarmManager.class).toProvider(new Provider<AlarmManager>() {
            @Override
            public AlarmManager get() {
                return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }
        });
        bind(PackageManager.class).toProvider(new Provider<PackageManager>() {
            @Override
            public PackageManager get() {
                // PackageManager comes from a direct Context getter rather than a service name.
                return context.getPackageManager();
            }
        });
        bind(ActivityManager.class).toProvider(new Provider<ActivityManager>() {
            @Override
            public ActivityManager get() {
                return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }
        });
        bind(NotificationManager.class).toProvider(new Provider<NotificationManager>() {
            @Override
            public NotificationManager get() {
                return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
        });
        bind(LocalBroadcastManager.class).toProvider(new Provider<LocalBroadcastManager>() {
            @Override
            public LocalBroadcastManager get() {
                // LocalBroadcastManager keeps one instance per process, so repeated injections
                // share it even though this binding is unscoped.
                return LocalBroadcastManager.getInstance(context);
            }
        });

    }
}
