package net.quaritor.mobicontrol.appcatalog;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * The {@link AppCatalog} instance provides a filtered collection of
 * {@link AppCatalogItem}, along with the counts of its installed and uninstalled items.
 */
public class AppCatalog {

    public static final String EMPTY = "";
    private final Vendor vendor;
    private List<AppCatalogItem> apps;
    private int installedCount;
    final AppFilter filter;

    public AppCatalog(Vendor vendor) {
        this.vendor = vendor;
        this.apps = new ArrayList<>();
        this.installedCount = 0;
        this.filter = new AppFilter(true, AppFilter.FLAG_ALL, EMPTY);
    }

    /**
     * Assigns the {@link #apps} instance variable to the items of the list that are
     * visible on this device.
     *
     * @param catalog the list of catalog items assigned to this instance.
     */
    public void setApps(List<AppCatalogItem> catalog) {
        // Non-store apps are always kept. Store apps are kept only when they match the device:
        // Amazon apps on Amazon devices, Play apps elsewhere.
        this.apps = FluentIterable.from(catalog).filter(new Function2<Boolean, AppCatalogItem>() {
            @Override
            public Boolean f(AppCatalogItem app) {
                return isVisibleForAmazon(app) || !app.isStoreApp() || isVisibleForNonAmazon(app);
            }
        }).toList();

        // installedCount is the number of store apps kept; getUninstalledCount is the rest. For
        // example, 10 kept apps with 4 store apps give 4 and 6.
        int installedApps = 0;
        for (AppCatalogItem app : this.apps) {
            if (app.isStoreApp()) {
                installedApps++;
            }
        }

        this.installedCount = installedApps;
        // The stored list is kept ordered by name, whatever order the catalog arrived in.
        Collections.sort(apps, AppSortOrder.SORT_BY_NAME);
    }

    /**
     * Accept Play apps on non-Amazon devices
     */
    private boolean isVisibleForNonAmazon(AppCatalogItem app) {
        return !vendor.equals(Vendor.AMAZON) && app.isPlayApp();
    }

    /**
     * Include only Amazon apps for Amazon devices
     */
    private boolean isVisibleForAmazon(AppCatalogItem app) {
        return vendor.equals(Vendor.AMAZON) && app.isAmazonApp();
    }

    /**
     * Return the collection of Applications from this catalog.
     *
     * @return the collection of Applications
     */
    public List<AppCatalogItem> getApps() {
        return apps;
    }

    public void setSearchQuery(final String filterQuery) {
        this.filter.setQuery(filterQuery);
    }

    /**
     * Fetch the sorted list of apps matching the current filter parameters
     */
    public List<AppCatalogItem> getSortedApps(int sortOrder, int defaultFlags) {
        // Flags are stored on the shared filter and stay in effect for later matches.
        filter.setFlags(defaultFlags);
        final List<AppCatalogItem> filteredList = FluentIterable.from(apps).filter(new Function2<Boolean, AppCatalogItem>() {
            @Override
            public Boolean f(AppCatalogItem app) {
                return filter.matches(app);
            }
        }).toList();

        // sortOrder indexes AppSortOrder.values(); a value outside that range throws
        // ArrayIndexOutOfBoundsException.
        Collections.sort(filteredList, AppSortOrder.values()[sortOrder]);
        return filteredList;
    }

    public void clearFilter() {
        this.filter.toggleIncluded();
    }

    public boolean hasActiveFilter() {
        return this.filter.isIncluded();
    }

    public int getInstalledCount() {
        return installedCount;
    }

    public int getUninstalledCount() {
        return this.apps.size() - this.installedCount;
    }


    /**
     * Returns the first app whose package prefix equals appId, or absent when none matches.
     */
    public Optional<AppCatalogItem> findByAppId(@NotNull final String appId) {
        for (AppCatalogItem app : getApps()) {
            if (appId.equals(app.getPackagePrefix())) {
                return Optional.of(app);
            }
        }
        return Optional.absent();
    }
}
