/*
 * Immutable description of one status bar notification: id, texts, tap intent, ongoing and
 * auto-cancel flags, and DEFAULT_* bits. NotificationBuilder creates it through the
 * package-private constructor, and NotificationMessageManager turns it into an Android
 * notification.
 */
package net.quaritor.mobicontrol.notification;

import android.content.Intent;

import org.jetbrains.annotations.Nullable;

/**
 * A status bar notification of the agent, built with {@link #builder()} and shown by the
 * {@link NotificationMessageManager}.
 */
public final class Notification2 {
    private final int id;
    private final String title;
    private final String message;
    private final Intent intent;
    private final boolean ongoing;
    private final boolean autoCancel;
    private final int defaults;

    /**
     * The constructor is package-private, so instances come from code in this package, such as
     * NotificationBuilder.build.
     */
    Notification2(final int id, final String title, final String message, final Intent intent,
                  final boolean ongoing, final boolean autoCancel, final int defaults) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.intent = intent;
        this.ongoing = ongoing;
        this.autoCancel = autoCancel;
        this.defaults = defaults;
    }

    public static NotificationBuilder builder() {
        return new NotificationBuilder();
    }

    /**
     * @return the id the notification is shown and cancelled under
     */
    public int getId() {
        // The manager also uses the id as the PendingIntent request code, so notifications with
        // different ids keep separate tap intents.
        return id;
    }

    /**
     * @return the title, or null for the application's name
     */
    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    /**
     * @return the activity a tap on the notification starts, or null
     */
    @Nullable
    public Intent getIntent() {
        return intent;
    }

    /**
     * @return true when the user cannot clear the notification
     */
    public boolean isOngoing() {
        return ongoing;
    }

    /**
     * @return true when a tap also removes the notification
     */
    public boolean isAutoCancel() {
        return autoCancel;
    }

    /**
     * @return the android.app.Notification DEFAULT_* flags: sound, vibration, lights
     */
    public int getDefaults() {
        // The flags are combined with bitwise OR; zero requests no default sound, vibration or
        // lights.
        return defaults;
    }
}
