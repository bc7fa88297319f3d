package net.quaritor.mobicontrol.appcatalog;

import java.util.Comparator;

/**
 * Each id matches a stored sort flag value; the stored default of 0 selects SORT_BY_NAME.
 */
public enum AppSortOrder implements Comparator<AppCatalogItem> {
    SORT_BY_NAME(0x00) {
        @Override
        public int compare(AppCatalogItem lhs, AppCatalogItem rhs) {
            // Compares lowercased names, so sorting ignores case. A null name throws.
            return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
        }
    },
    SORT_BY_COST(0x01) {
        @Override
        public int compare(AppCatalogItem lhs, AppCatalogItem rhs) {
            if (lhs.getCost() < rhs.getCost())
                return -1;
            else if(lhs.getCost() == rhs.getCost())
                return 0;
            else
                return 1;
        }
    },
    SORT_BY_INSTALLED(0x02) {
        @Override
        public int compare(AppCatalogItem lhs, AppCatalogItem rhs) {
            // Items that are not installed sort before installed ones. Items with the same install
            // status compare equal.
            if(!lhs.isInstalled() && rhs.isInstalled())
                return -1;
            else if(lhs.isInstalled() && !rhs.isInstalled())
                return 1;
            else
                return 0;
        }
    },
    SORT_BY_DEVELOPER(0x03) {
        @Override
        public int compare(AppCatalogItem lhs, AppCatalogItem rhs) {
            // Compares lowercased developers; a null developer throws.
            return lhs.getDeveloper().toLowerCase().compareTo(rhs.getDeveloper().toLowerCase());
        }
    };

    private int id;

    AppSortOrder(final int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
