/*
 * Converts a Notification2 into an Android notification and posts or cancels it through the
 * NotificationManager, keyed by the notification id. show and postNotification are plain aliases
 * of the one-argument showNotification, which uses the default notification icon and no ticker.
 */
package net.quaritor.mobicontrol.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.StringResourceIds;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the agent's {@link Notification2}s in the status bar and removes them by id. A
 * notification shown again under the same id replaces the earlier one.
 */
public class NotificationMessageManager {
    private final Context context;
    private final NotificationManager notificationManager;

    @Inject
    public NotificationMessageManager(@NotNull final Context context, @NotNull final NotificationManager notificationManager) {
        this.context = context;
        this.notificationManager = notificationManager;
    }

    public void showNotification(@NotNull final Notification2 notification) {
        showNotification(DrawableRes.ic_notification, notification, null);
    }

    /**
     * @param icon   drawable id of the small icon
     * @param ticker text shown in the status bar when the notification arrives, or null
     */
    @SuppressWarnings("deprecation")
    public void showNotification(final int icon, @NotNull final Notification2 notification, @Nullable final String ticker) {
        // A null title falls back to the application name string.
        final String title = notification.getTitle() != null ? notification.getTitle() : context.getString(StringResourceIds.app_name);
        // This is the deprecated Notification.Builder(Context) constructor, which the
        // SuppressWarnings annotation covers.
        final Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(notification.getMessage())
                .setTicker(ticker)
                .setOngoing(notification.isOngoing())
                .setAutoCancel(notification.isAutoCancel())
                .setDefaults(notification.getDefaults());
        // Without an intent no content intent is set, so a tap opens nothing.
        if (notification.getIntent() != null) {
            // The notification id doubles as the request code, so each id gets its own
            // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of a PendingIntent that
            // already exists for the same id and intent.
            builder.setContentIntent(PendingIntent.getActivity(context, notification.getId(), notification.getIntent(),
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        notificationManager.notify(notification.getId(), builder.build());
    }

    public void show(@NotNull final Notification2 notification) {
        showNotification(notification);
    }

    public void postNotification(@NotNull final Notification2 notification) {
        showNotification(notification);
    }

    public void cancelNotification(final int id) {
        // Cancelling an id that has no notification showing has no effect.
        notificationManager.cancel(id);
    }
}
