/*
 * Shows two tabs, device configuration and profiles, and puts the matching child fragment into a
 * placeholder whenever the selection changes. The selected index is kept in currentTab. onCreate
 * restores it from saved state (default 0), and onSaveInstanceState writes it back. setCurrentTab
 * is the one path that moves the TabHost, updates currentTab, restyles the tab labels and replaces
 * the fragment, and the tab-change listener also goes through it. onCreateView fills context and
 * notSelectedColor before initTabs, because the tab building and highlighting use them.
 */
package net.quaritor.mobicontrol.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.common.ColorRes;
import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ui.deviceconfiguration.DeviceConfigurationFragment;
import net.quaritor.mobicontrol.ui.profiles.ProfileListFragment;

public class CombinedConfigurationFragment extends Fragment {
    /**
     * These indices must match the order in which initTabs adds the tabs, since
     * updateTabHighlights uses them as child positions in the tab widget.
     */
    private static final int DEVICE_CONFIG = 0;
    private static final int PROFILES = 1;
    private int currentTab;
    TabHost tabs;
    private Context context;
    private int notSelectedColor;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Optional wrapper is only a null check. A first launch has no saved bundle, so it
        // opens on device configuration.
        if (Optional.fromNullable(savedInstanceState).isPresent()) {
            currentTab = savedInstanceState.getInt("currentTab", DEVICE_CONFIG);
        } else {
            currentTab = DEVICE_CONFIG;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(Layout.fragment_config, null);
        context = getActivity().getApplicationContext();
        notSelectedColor = getActivity().getResources().getColor(ColorRes.appcatalog_tab_text_color);
        // Prefers the value in this bundle and falls back to the index already set in onCreate.
        final int selectedTab = Optional.fromNullable(savedInstanceState).isPresent() ? savedInstanceState.getInt("currentTab", currentTab) : currentTab;
        initTabs(view, selectedTab);

        return view;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTab", currentTab);
    }

    private void initTabs(View view, int selectedTab) {
        tabs = (TabHost) view.findViewById(android.R.id.tabhost);
        // A TabHost found by id must have setup() called before any tab is added.
        tabs.setup();

        // The label text is also used as the tab tag, and content ids tab_1 and tab_2 are the tab
        // bodies.
        TabSpec deviceConfig = newTab(context.getString(StringResourceIds.tab_config, 0), Id.tab_1);

        TabSpec profiles = newTab(context.getString(StringResourceIds.tab_profiles, 0), Id.tab_2);

        tabs.addTab(deviceConfig);
        tabs.addTab(profiles);

        // User tab taps go through setCurrentTab so that currentTab, the highlights and the shown
        // fragment change together.
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                setCurrentTab(tabs.getCurrentTab());
            }
        });

        setCurrentTab(selectedTab);
    }

    /**
     * Order matters: the TabHost moves first, then the saved index is updated, and then the
     * highlights and child fragment follow the new index.
     */
    final void setCurrentTab(int tabNumber) {

        tabs.setCurrentTab(tabNumber);

        currentTab = tabNumber;

        showTabFragment(tabNumber);
    }


    private TabSpec newTab(final String tabId, final int contentId) {

        TabSpec tab = tabs.newTabSpec(tabId);
        tab.setContent(contentId);

        // Each tab gets its own custom indicator view, and its tabName text shows the label.
        View indicator = View.inflate(getActivity(), Layout.app_catalog_tabs_indicator, null);

        TextView tv = (TextView) indicator.findViewById(Id.tabName);
        tv.setText(tabId);

        tab.setIndicator(indicator);
        return tab;
    }

    /**
     * The selected tab gets white text and the selection drawable. The other tab gets
     * notSelectedColor and the plain background. Only the two fixed positions are handled.
     */
    private void updateTabHighlights(final int currentTab) {
        final TabWidget tabWidget = tabs.getTabWidget();

        final TextView tab1 = (TextView) tabWidget.getChildAt(DEVICE_CONFIG).findViewById(Id.tabName);
        final TextView tab2 = (TextView) tabWidget.getChildAt(PROFILES).findViewById(Id.tabName);

        final boolean isDeviceConfigTabCurrent = currentTab == DEVICE_CONFIG;
        if (isDeviceConfigTabCurrent) {
            tab1.setTextColor(context.getResources().getColor(ColorRes.white));
            tab2.setTextColor(notSelectedColor);
        } else {
            tab1.setTextColor(notSelectedColor);
            tab2.setTextColor(context.getResources().getColor(ColorRes.white));
        }

        tab1.setText(tab1.getText());
        tab2.setText(tab2.getText());
        tabWidget.getChildAt(DEVICE_CONFIG).findViewById(Id.selectionIndicator).setBackgroundResource(isDeviceConfigTabCurrent ? DrawableRes.SelectedTabIndicator
                : DrawableRes.AppCatalogTabBackground);
        tabWidget.getChildAt(PROFILES).findViewById(Id.selectionIndicator).setBackgroundResource(isDeviceConfigTabCurrent ? DrawableRes.AppCatalogTabBackground
                : DrawableRes.SelectedTabIndicator);
    }

    private void showTabFragment(final int fragmentPosition) {

        updateTabHighlights(fragmentPosition);

        // Replaces whatever is in the placeholder with the chosen fragment and commits right away.
        getFragmentManager().beginTransaction().replace(Id.placeholder, getFragment(fragmentPosition)).commit();
    }

    /**
     * Builds a fresh fragment for the index, with any index other than 0 meaning profiles. It
     * returns the fragment already registered under that class's canonical name as tag if there is
     * one, otherwise the fresh instance.
     */
    private Fragment getFragment(final int currentTab) {
        Fragment instance;
        if (currentTab == DEVICE_CONFIG) {
            instance = new DeviceConfigurationFragment();
        } else {
            instance = new ProfileListFragment();
        }
        return Optional.fromNullable(getFragmentManager().findFragmentByTag(instance.getClass().getCanonicalName())).or(instance);
    }
}
