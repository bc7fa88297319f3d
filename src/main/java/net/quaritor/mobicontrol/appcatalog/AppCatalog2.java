package net.quaritor.mobicontrol.appcatalog;

import android.net.Uri;

import com.google.common.base.Optional;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.ui.NewItemCounter;
import net.quaritor.mobicontrol.util.func.collections.LazyIterable;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Settings-backed app catalog. All of its keys live in the "AppCatalogue" section. clearCache
 * deletes that whole section: the URL, the flags, the read markers, the count and the stored JSON.
 */
public class AppCatalog2 implements NewItemCounter {
    public static final int DEFAULT_FILTER_FLAGS = AppFilter.FLAG_ALL;
    public static final String CATALOG_NAMESPACE = "AppCatalogue";
    public static final String DOT_REGEX = "\\.";
    public static final String EMPTY = "";
    public static final StorageKey CATALOG_URL_KEY = StorageKey.create(CATALOG_NAMESPACE, "CatalogURL");
    public static final StorageKey SORT_FLAG_KEY = StorageKey.create(CATALOG_NAMESPACE, "SortFlag");
    public static final StorageKey FILTER_FLAG_KEY = StorageKey.create(CATALOG_NAMESPACE, "FilterFlag");
    public static final StorageKey NEW_ITEM_COUNT_KEY = StorageKey.create(CATALOG_NAMESPACE, "app_cat_new_item_count");
    private static final StorageKey ENTRIES_KEY = StorageKey.create(CATALOG_NAMESPACE, "entries");
    private final SettingsStorage settings;
    private final LogDispatcher logger;
    private final MessageBus eventBus;
    private final AppCatJsonProcessor jsonParser;
    private final AppCatalog cache;

    @Inject
    public AppCatalog2(final SettingsStorage settings,
                       final LogDispatcher logger,
                       final MessageBus eventBus,
                       final AppCatJsonProcessor jsonParser,
                       final AgentConfiguration agentConfiguration) {
        this.settings = settings;
        this.logger = logger;
        this.eventBus = eventBus;
        this.jsonParser = jsonParser;
        cache = new AppCatalog(agentConfiguration.getDeviceConfiguration().getVendor());
    }

    @NotNull
    public String getJsonUrl() throws AppCatalogStorageException {
        return buildUrl("/json/");
    }

    private String getCatalogUrl() throws AppCatalogStorageException {
        final StorageValue storedValue = settings.getValue(CATALOG_URL_KEY);
        String url = storedValue.getString().orNull();
        // A missing URL throws AppCatalogStorageException rather than returning null.
        if(url == null) {
            throw new AppCatalogStorageException();
        }
        return url;
    }

    @NotNull
    private String buildUrl(@NotNull final String suffix) throws AppCatalogStorageException {
        final String serverUrl = getCatalogUrl();
        final int indexOfPattern = serverUrl.lastIndexOf("/".charAt(0));
        final String baseUrl = serverUrl.substring(indexOfPattern + 1);
        final String prefixUrl = serverUrl.substring(0, indexOfPattern);
        return prefixUrl + suffix + baseUrl;
    }

    /**
     * Stores the current version under the package key, so the item stays read until its version
     * changes. Listeners are then told that the unread count changed.
     */
    public void markAsRead(final AppCatalogItem item) {
        final StorageKey key = getAppKey(item.getPackagePrefix());
        final StorageValue newValue = StorageValue.ofString(item.getVersion());
        item.setSelected(false);
        settings.setValue(key, newValue);
        eventBus.sendMessage(Message2.create("net.quaritor.mobicontrol.UNREAD_NUMBER_CHANGED"));
    }

    public StorageKey getAppKey(String packageName) {
        // Dots are stripped from the package name, e.g. "com.a.b" becomes key "comab".
        return StorageKey.create(CATALOG_NAMESPACE, packageName.replaceAll(DOT_REGEX, EMPTY));
    }

    @Override
    public int getNewItemCount() {
        return settings.getValue(NEW_ITEM_COUNT_KEY).getInteger().or(0);
    }

    public void setNewItemCount(final int count) {
        settings.setValue(NEW_ITEM_COUNT_KEY, StorageValue.ofInt(count));
    }

    /**
     * An item is new when it is not installed and its stored read version differs from its current
     * version.
     */
    private boolean isNewItem(final AppCatalogItem app) {
        return !matchesStoredVersion(app.getPackagePrefix(), app.getVersion()) && !app.isInstalled();
    }

    private boolean matchesStoredVersion(final String packageName, final String version) {
        // A missing stored value compares as "", so any non-empty version counts as unread.
        return version.equals(settings.getValue(getAppKey(packageName)).getString().or(EMPTY));
    }

    public Uri getAppUri(final AppCatalogItem item) throws AppCatalogStorageException {
        return jsonParser.getConfigurationUri(buildAppUrl(item));
    }

    private String buildAppUrl(final AppCatalogItem item) throws AppCatalogStorageException {
        return buildUrl("/configureApp/").concat("/" + item.getPackagePrefix());
    }

    /**
     * Storage errors are logged, and an empty description is returned.
     */
    public String parseCatalog(@Nullable final String jsonDoc) {
        String result;
        try {
            result = jsonParser.getDescription(jsonDoc, this);
        }
        catch (AppCatalogStorageException e) {
            logger.errorWithCause("[AppCatalogStorage] Exception", e);
            result = EMPTY;
        }

        return result;
    }

    public int getSortFlag() {
        // Default 0x00 is the id of AppSortOrder.SORT_BY_NAME.
        return settings.getValue(SORT_FLAG_KEY).getInteger().or(0x00);
    }

    public void setSortFlag(final int sortFlag) {
        settings.setValue(SORT_FLAG_KEY, StorageValue.ofInt(sortFlag));
    }

    public int getFilterFlag() {
        return settings.getValue(FILTER_FLAG_KEY).getInteger().or(DEFAULT_FILTER_FLAGS);
    }

    public void setFilterFlag(final int filterFlag) {
        settings.setValue(FILTER_FLAG_KEY, StorageValue.ofInt(filterFlag));
    }

    /**
     * The raw JSON is persisted before parsing, so getCachedCatalog can rebuild the list later.
     * Both methods are synchronized on this instance.
     */
    public synchronized List<AppCatalogItem> fetchCatalog() throws AppCatalogStorageException {
        final String catalogJson = jsonParser.fetchJson(getJsonUrl());
        settings.setValue(ENTRIES_KEY, StorageValue.ofString(catalogJson));
        return processCatalog(catalogJson);
    }

    public synchronized List<AppCatalogItem> getCachedCatalog() {
        // With nothing stored, an empty string is passed to the parser.
        return processCatalog(settings.getValue(ENTRIES_KEY).getString().or(EMPTY));
    }

    private List<AppCatalogItem> processCatalog(final String catalogJson) {
        List<AppCatalogItem> result = Collections.emptyList();
        if (catalogJson != null) {
            result = jsonParser.parseAppList(catalogJson);
        }

        // Every parse yields fresh items, whose selected flag is recomputed from the stored read
        // versions.
        for (final AppCatalogItem item : result) {
            item.setSelected(isNewItem(item));
        }

        // Sent on every processing, even for an empty list.
        eventBus.sendMessage(Message2.create("net.quaritor.mobicontrol.UNREAD_NUMBER_CHANGED"));
        return result;
    }

    public void clearCache() {
        settings.deleteSection(CATALOG_NAMESPACE);
    }

    public AppCatalog getCache() {
        return cache;
    }

    /**
     * Reparses the stored JSON on each call and matches on package prefix, not app id. Returns
     * absent when nothing matches.
     */
    public Optional<AppCatalogItem> findApp(final String id) {
        return LazyIterable.of(getCachedCatalog()).firstMatch(new Matcher2<AppCatalogItem>() {
            @Override
            public Boolean f(final AppCatalogItem item) {
                return item.getPackagePrefix().equals(id);
            }
        });
    }
}
