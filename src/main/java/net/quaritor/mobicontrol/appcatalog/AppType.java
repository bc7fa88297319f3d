package net.quaritor.mobicontrol.appcatalog;

import org.jetbrains.annotations.Nullable;

/**
 * Only Consumer counts as a Play app and only Amazon as an Amazon app. Enterprise is neither.
 */
public enum AppType {
    APP_TYPE_CONSUMER("Consumer", 0),
    APP_TYPE_ENTERPRISE("Enterprise",1),
    APP_TYPE_AMAZON("Amazon",2);

    private final String type;
    private final int id;

    AppType(final String type, final int id) {
        this.type = type;
        this.id = id;
    }

    public boolean isAmazonApp() {
        return equals(APP_TYPE_AMAZON);
    }

    public boolean isPlayApp() {
        return equals(APP_TYPE_CONSUMER);
    }

    @Override
    public String toString() {
        return type;
    }

    @Nullable
    public static AppType fromString(final String type) {
        for (final AppType appType : values()) {
            if (appType.toString().equalsIgnoreCase(type)) {
                return appType;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }
}
