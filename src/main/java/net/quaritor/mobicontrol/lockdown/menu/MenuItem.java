/*
 * Immutable value describing one lockdown menu entry: the text shown, a target parsed into an
 * Android Uri, an image name and an auto-launch flag. The create factory requires a URI string and
 * turns null names into empty strings, so items built through it carry non-null names. The package
 * name and the path used for launching and icon lookup are read back out of the Uri.
 */
package net.quaritor.mobicontrol.lockdown.menu;

import android.net.Uri;

import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

public class MenuItem {
    private static final int SLASHES_LENGTH = 2;
    private static final String HTTPS_SCHEME = "https";
    private static final String HTTP_SCHEME = "http";
    private static final String EMPTY_STRING = "";
    private final Uri uri;
    private final String displayName;
    private final String imageName;
    private final boolean autoLaunch;

    MenuItem(@NotNull final String displayName, @NotNull final Uri uri, @NotNull final String imageName, final boolean autoLaunch) {
        this.uri = uri;
        this.displayName = displayName;
        this.imageName = imageName;
        this.autoLaunch = autoLaunch;
    }

    public static MenuItem create(final String displayName, final String uriString, final String imageName, final boolean autoLaunch) {
        Preconditions.checkNotNull(uriString, "Parameter uriString should not be null.");
        final Uri uri = Uri.parse(uriString);
        final String displayedName = (displayName == null) ? EMPTY_STRING : displayName;
        final String pictureName = (imageName == null) ? EMPTY_STRING : imageName;
        return new MenuItem(displayedName, uri, pictureName, autoLaunch);
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getUriString() {
        return this.uri.toString();
    }

    public String getScheme() {
        return this.uri.getScheme();
    }

    public boolean isWebUri() {
        final String scheme = this.getScheme();
        return HTTP_SCHEME.equals(scheme) || HTTPS_SCHEME.equals(scheme);
    }

    public String getImageName() {
        return this.imageName;
    }

    public boolean shouldAutoLaunch() {
        return this.autoLaunch;
    }

    public String getPackageName() {
        return this.uri.getHost();
    }

    public String getSchemeSpecificPath() {
        return this.uri.getSchemeSpecificPart().substring(SLASHES_LENGTH);
    }

    @Override
    public boolean equals(final Object object) {
        // Two items match only when the flag, the URI text, the display name and the image name
        // are all equal. The URI is compared through its string form.
        if (object instanceof MenuItem) {
            final MenuItem mi = (MenuItem) object;
            return (shouldAutoLaunch() == mi.shouldAutoLaunch())
                    && equalsNullable(this.uri.toString(), mi.getUriString())
                    && equalsNullable(this.displayName, mi.getDisplayName())
                    && equalsNullable(this.imageName, mi.getImageName());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + this.displayName.hashCode();
        result = 37 * result + this.imageName.hashCode();
        result = 37 * result + this.uri.hashCode();
        result = 37 * result + (shouldAutoLaunch() ? 1 : 0);
        return result;
    }

    /**
     * True when both values are null or both hold equal text.
     */
    private boolean equalsNullable(final String first, final String second) {
        return (first != null && first.equals(second)) || (first == null && second == null);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("displayName: ").append(this.getDisplayName()).append(", uri: ").append(this.getUriString())
                .append(", packageName: ").append(this.getPackageName()).append(", imageName: ").append(this.getImageName())
                .append(", shouldAutoLaunchFlag: ").append(this.shouldAutoLaunch());
        return sb.toString();
    }
}
