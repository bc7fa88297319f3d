/*
 * Collects notification fields through chainable setters and copies them into a Notification2 on
 * build. Unset fields keep Java defaults: id 0, null texts and intent, both flags false and no
 * DEFAULT_* bits.
 */
package net.quaritor.mobicontrol.notification;

import android.app.Notification;
import android.content.Intent;

/**
 * Builds a {@link Notification2}. The set* forms are the same as their with* counterparts.
 */
public class NotificationBuilder {
    private int id;
    private String title;
    private String message;
    private Intent intent;
    private boolean ongoing;
    private boolean autoCancel;
    private int defaults;

    NotificationBuilder() {
    }

    public NotificationBuilder withId(final int id) {
        this.id = id;
        return this;
    }

    public NotificationBuilder setId(final int id) {
        return withId(id);
    }

    public NotificationBuilder withTitle(final String title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder withMessage(final String message) {
        this.message = message;
        return this;
    }

    public NotificationBuilder setText(final String message) {
        return withMessage(message);
    }

    public NotificationBuilder withIntent(final Intent intent) {
        this.intent = intent;
        return this;
    }

    public NotificationBuilder setIntent(final Intent intent) {
        return withIntent(intent);
    }

    /**
     * These flags can only be switched on; nothing in the builder turns ongoing or auto-cancel
     * back off.
     */
    public NotificationBuilder setOngoing() {
        this.ongoing = true;
        return this;
    }

    public NotificationBuilder withAutoCancel() {
        this.autoCancel = true;
        return this;
    }

    public NotificationBuilder autoCancel() {
        return withAutoCancel();
    }

    /**
     * The default action of a notification: a tap starts its intent and removes it.
     */
    public NotificationBuilder withDefaultAction() {
        // Only auto-cancel is set; the tap target still has to come from withIntent or setIntent.
        return withAutoCancel();
    }

    public NotificationBuilder withSound() {
        // Bits accumulate: withSound then withVibration gives DEFAULT_SOUND | DEFAULT_VIBRATE, and
        // repeating a call changes nothing.
        defaults |= Notification.DEFAULT_SOUND;
        return this;
    }

    public NotificationBuilder withVibration() {
        defaults |= Notification.DEFAULT_VIBRATE;
        return this;
    }

    /**
     * Default sound, vibration and lights.
     */
    public NotificationBuilder withDefaults() {
        // DEFAULT_ALL already contains the sound, vibration and lights bits, so withSound or
        // withVibration add nothing after it.
        defaults |= Notification.DEFAULT_ALL;
        return this;
    }

    public Notification2 build() {
        // build does not reset the builder, so a second call yields an equal notification.
        return new Notification2(id, title, message, intent, ongoing, autoCancel, defaults);
    }
}
