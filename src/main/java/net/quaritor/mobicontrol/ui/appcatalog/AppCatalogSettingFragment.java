/*
 * Lets the user choose one sort option and any set of filter options for the app catalog, then
 * stores them when the screen stops. The sort choice is kept as the index of the checked row, and
 * the filter choices as a bitmask with one bit per row. Each onResume reloads both values from
 * catalog storage and checks the matching rows; clicks change only the local fields until onStop
 * writes them back.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.appcatalog.AppCatalog2;
import net.quaritor.mobicontrol.common.ArrayRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.ui.TitleBarManager;
import net.quaritor.mobicontrol.ui.UiHelper;
import net.quaritor.mobicontrol.ui.views.Utilities;

/**
 * The AppCatalogSettingFragment class represents a fragment of the Application Catalog page.
 */
public class AppCatalogSettingFragment extends Fragment {
    /**
     * One bit per filter row, in row order; for example filterFlag 5 (1 | 4) means rows 0 and 2
     * are checked. The filter entries array must have no more rows than this array.
     */
    static final int[] FILTER_BIT = {1, 2, 4, 8};

    /**
     * Row index of the selected sort entry, stored as-is as the sort flag.
     */
    int sortFlag;
    int filterFlag;

    private ListView sortList;
    private ListView filterList;

    @Inject
    private AppCatalog2 appCatalogStorage;

    @Inject
    LogDispatcher logger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens in onCreate, so the storage and logger fields are null before it runs.
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(Layout.fragment_application_catalog_setting, container, false);

        this.sortList = (ListView) v.findViewById(Id.ac_sort_list);
        this.sortList.setAdapter(new ArrayAdapter<>(getActivity(), Layout.list_item_single_choice, android.R.id.text1, this.getResources().getStringArray(ArrayRes.ac_sort_list_entries)));
        this.sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click only records the row; storage is updated in onStop.
                sortFlag = position;
            }
        });
        this.sortList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // Sets the list height to fit all its rows.
        Utilities.setListViewHeightBasedOnChildren(this.sortList);

        this.filterList = (ListView) v.findViewById(Id.ac_filter_list);
        this.filterList.setAdapter(new ArrayAdapter<>(getActivity(), Layout.list_item_multiple_choice, android.R.id.text1, this.getResources().getStringArray(ArrayRes.ac_filter_list_entries)));
        this.filterList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        this.filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has already toggled the row's checked state when this runs, so the new
                // state decides whether to set or clear its bit.
                if (((ListView) parent).isItemChecked(position)) {
                    // For example, checking row 1 when filterFlag is 4 gives 4 | 2 = 6.
                    filterFlag |= FILTER_BIT[position];
                } else {
                    // For example, unchecking row 2 when filterFlag is 6 gives 6 & ~4 = 2.
                    filterFlag &= ~FILTER_BIT[position];
                }
            }
        });

        Utilities.setListViewHeightBasedOnChildren(this.filterList);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        final TitleBarManager titleButtonHelper = UiHelper.getTitleBarManager(getActivity());
        titleButtonHelper.setTitle(StringResourceIds.app_catalog_settings_title);

        populateSettings();
    }

    private void populateSettings() {
        // Reloaded from storage on every resume, so the rows always show the stored values.
        this.sortFlag = this.appCatalogStorage.getSortFlag();
        this.filterFlag = this.appCatalogStorage.getFilterFlag();

        this.sortList.setItemChecked(this.sortFlag, true);
        for (int i = 0; i < FILTER_BIT.length; i++) {
            // A row is checked only if its own bit is set: with filterFlag 6, rows 1 and 2 are
            // checked and rows 0 and 3 are not.
            this.filterList.setItemChecked(i, (this.filterFlag & FILTER_BIT[i]) == FILTER_BIT[i]);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Saving in onStop stores the choices when this fragment leaves the screen, before
        // AppCatalogFragment resumes and rebuilds its list with them.
        this.appCatalogStorage.setFilterFlag(this.filterFlag);
        this.appCatalogStorage.setSortFlag(this.sortFlag);
    }
}
