package net.quaritor.mobicontrol.appcatalog;

public class AppFilter {
    public static final int FLAG_NONE = 0x00;
    public static final int FLAG_SELECTED = 0x01;
    public static final int FLAG_FEATURED = 0x02;
    public static final int FLAG_FREE = 0x04;
    public static final int FLAG_PAID = 0x08;
    public static final int FLAG_ALL = FLAG_SELECTED | FLAG_FEATURED | FLAG_FREE | FLAG_PAID;

    private boolean included;
    private int flags;
    private String query;

    public AppFilter(final boolean included, final int flags, final String query) {
        this.included = included;
        this.flags = flags;
        this.query = query;
    }

    /**
     * The store-type check runs first, so even FLAG_NONE rejects items whose store status differs
     * from included. FLAG_NONE then accepts all remaining items without applying the query.
     * Otherwise the set flags are ORed together, so FLAG_FREE plus FLAG_PAID accepts every item.
     */
    public boolean matches(final AppCatalogItem appCatalogItem) {
        if (!matchesStoreType(appCatalogItem)) {
            return false;
        }

        if (isUnfiltered()) {
            return true;
        }

        boolean result = false;
        if ((flags & FLAG_FREE) == FLAG_FREE) {
            result = appCatalogItem.isFree();
        }
        if ((flags & FLAG_FEATURED) == FLAG_FEATURED) {
            result |= appCatalogItem.isFeatured();
        }
        if ((flags & FLAG_SELECTED) == FLAG_SELECTED) {
            result |= appCatalogItem.isSelected();
        }
        if ((flags & FLAG_PAID) == FLAG_PAID) {
            result |= !appCatalogItem.isFree();
        }
        // Non-short-circuit &, so matchesQuery always runs, and a null query throws even when no
        // flag matched.
        return result & appCatalogItem.matchesQuery(query);
    }

    private boolean isUnfiltered() {
        return flags == FLAG_NONE;
    }

    private boolean matchesStoreType(final AppCatalogItem appCatalogItem) {
        // When included is true, this keeps Play and Amazon items; when false, it keeps the rest.
        return appCatalogItem.isStoreApp() == included;
    }

    public void setQuery(final String query) {
        this.query = query;
    }

    public void toggleIncluded() {
        this.included = !this.included;
    }

    public boolean isIncluded() {
        return included;
    }

    public void setFlags(final int flags) {
        this.flags = flags;
    }
}
