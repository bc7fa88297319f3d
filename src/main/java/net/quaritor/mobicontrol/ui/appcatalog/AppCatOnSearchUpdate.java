/*
 * Passes title-bar search events to the catalog fragment by setting the query on its cache and
 * redrawing the catalog view.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import net.quaritor.mobicontrol.ui.OnSearchUpdate;

/**
 * The catalog's search: the list shows the apps matching the text typed; pull-to-refresh is off
 * while searching.
 */
class AppCatOnSearchUpdate implements OnSearchUpdate {

    private final AppCatalogFragment fragment;

    AppCatOnSearchUpdate(AppCatalogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void searchStarted() {
        // Pull-to-refresh is off while searching, so a refresh cannot start in the middle of a
        // search.
        fragment.pullToRefreshListView.setPullEnabled(false);
    }

    @Override
    public void searchClosed() {
        // Clears the query so the full list returns before the view is redrawn.
        fragment.appCatalogStorage.getCache().setSearchQuery("");
        fragment.pullToRefreshListView.setPullEnabled(true);
        fragment.updateAppCatalogView();
    }

    @Override
    public void searchTextUpdated(String value) {
        // Every keystroke sets the query and redraws the list straight away.
        fragment.appCatalogStorage.getCache().setSearchQuery(value);
        fragment.updateAppCatalogView();
    }
}
