package net.quaritor.mobicontrol.appcatalog;

import java.io.File;
import java.util.List;

import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.func.collections.Joiner;

/**
 * A catalog entry. Only the selected flag and the install state can change after construction;
 * every other field is final.
 */
public class AppCatalogItem {
    public static final String SEPARATOR = "ss";
    private final String appId;
    private final AppType type;
    private final String packagePrefix;
    private final List<String> tags;
    private final String iconUrl;
    private final String developer;
    private final boolean featured;
    private final String name;
    private final boolean restricted;
    private final double cost;
    private final String description;
    private final String version;
    private final Environment2 context;
    private boolean selected;
    private AppInstallState installState;

    public AppCatalogItem(Environment2 context,
                          String appId,
                          AppType type,
                          String packagePrefix,
                          List<String> tags,
                          String iconUrl,
                          String developer,
                          boolean featured,
                          double cost,
                          String description,
                          String version,
                          String name,
                          boolean restricted,
                          AppInstallState installState) {
        this.context = context;
        this.appId = appId;
        this.type = type;
        this.packagePrefix = packagePrefix;
        this.tags = tags;
        this.iconUrl = iconUrl;
        this.developer = developer;
        this.featured = featured;
        this.cost = cost;
        this.description = description;
        this.version = version;
        this.name = name;
        this.restricted = restricted;
        this.installState = installState;
    }

    public String getAppId() {
        return appId;
    }

    public AppType getType() {
        return type;
    }

    public String getPackagePrefix() {
        return packagePrefix;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDeveloper() {
        return developer;
    }

    public boolean isFeatured() {
        return featured;
    }

    /**
     * Consumer (Play) and Amazon types count as store apps; Enterprise does not. A null type
     * throws NullPointerException.
     */
    public boolean isStoreApp() {
        return type.isPlayApp() || type.isAmazonApp();
    }

    public boolean isAmazonApp() {
        return type.isAmazonApp();
    }

    public boolean isPlayApp() {
        return type.isPlayApp();
    }

    /**
     * Package prefix and version joined with no separator, e.g. "a.b" and "1.0" give "a.b1.0".
     * Icon paths and cache keys both build on this value.
     */
    public String getFullId() {
        return getPackagePrefix() + getVersion();
    }

    public boolean isInstalled() {
        return installState == AppInstallState.INSTALLED;
    }

    public AppInstallState getInstallState() {
        return installState;
    }

    public boolean isInstalling() {
        return installState == AppInstallState.INSTALLING;
    }

    /**
     * Case-insensitive substring match on name, package prefix or app id. An empty query matches
     * every item, and a null query throws.
     */
    public boolean matchesQuery(final String query) {
        final String lowerQuery = query.toLowerCase();
        return getName().toLowerCase().contains(lowerQuery) ||
                getPackagePrefix().toLowerCase().contains(lowerQuery) ||
                getAppId().toLowerCase().contains(lowerQuery);
    }

    public String getName() {
        return name;
    }

    public boolean isRestricted() {
        return restricted;
    }

    /**
     * Zero or negative cost counts as free.
     */
    public boolean isFree() {
        return cost <= 0;
    }

    /**
     * AppCatalog2 sets this to mark an item as new or unread.
     */
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setInstallState(final AppInstallState installState) {
        this.installState = installState;
    }

    public String getIconPath() {
        return Joiner.on(File.separator).trimmed().join(context.getAppCatCachePath(), getFullId());
    }

    public double getCost() {
        return cost;
    }

    public String getDescription() {
        return description;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Full id, then "ss", then the scale, e.g. "a.b1.0ss2".
     */
    public String getCacheKey(final int scale) {
        return getFullId() + SEPARATOR + scale;
    }
}
