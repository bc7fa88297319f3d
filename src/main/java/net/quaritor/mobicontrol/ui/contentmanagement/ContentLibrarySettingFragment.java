/*
 * Shows the content library settings screen, which has an action list (delete all files, download
 * items whose local size differs from the remote size), a single-choice sort list and a
 * multiple-choice filter list. onCreateView builds the three lists, and populateSettings then
 * loads the stored sort order, filter bits and category filters into fields and checks the
 * matching rows. Row clicks change only those fields, and onStop writes them back to
 * ContentStorage. Filter rows below FILTER_BIT.length stand for bits in filterFlag, and every
 * later row is a category name kept in activeFilters.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.ArrayRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.Plurals;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.content.ContentFileHandler;
import net.quaritor.mobicontrol.content.ContentItem;
import net.quaritor.mobicontrol.content.ContentStorage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.ui.TitleBarManager;
import net.quaritor.mobicontrol.ui.UiHelper;
import net.quaritor.mobicontrol.ui.views.Utilities;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;

public class ContentLibrarySettingFragment extends Fragment {
	/**
	 * One bit per fixed filter row: row 0 maps to 1, row 1 to 2 and row 2 to 4, so any filter row
	 * at position 3 or later is treated as a category.
	 */
	static final int[] FILTER_BIT = { 1, 2, 4 };


	@Inject
	LogDispatcher logger;
	@Inject
	private Provider<ContentFileHandler> contentFileHandlerProvider;
	@Inject
	private ContentStorage storage;
	@Inject
	private ToastNotifier toastManager;
	private ListView sortList;
	private ListView filterList;
	/**
	 * Bitmask of the checked fixed filters; for example, rows 0 and 2 checked give 1 | 4 = 5.
	 */
	int filterFlag;
	/**
	 * Position of the checked sort row, which is also saved as the sort order ID, so row order
	 * must match the IDs.
	 */
	int sortFlag;
	/**
	 * Replaced with the stored set by populateSettings before the filter list can be clicked.
	 */
	Set<String> activeFilters = Collections.emptySet();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Members must be injected here because onCreateView uses storage right away.
		BaseApplication.getInjector().injectMembers(this);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup vg, final Bundle savedInstanceState) {
		View parent = inflater.inflate(Layout.fragment_content_management_setting, vg, false);
		ListView actionList = (ListView) parent.findViewById(Id.cm_action_list);
		actionList.setAdapter(
				new ArrayAdapter<String>(getActivity(), Layout.list_item_simple_1, getResources().getStringArray(ArrayRes.cm_options)));
		actionList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Positions follow the order of the cm_options array, and any other position does
				// nothing.
				switch (position) {
					case 0:
						deleteAllDocuments();
						break;
					case 1:
						downloadAllDocuments();
						break;
				}

			}
		});
		actionList.setClickable(true);
		Utilities.setListViewHeightBasedOnChildren(actionList);

		// sort
		sortList = (ListView) parent.findViewById(Id.cm_sort_list);
		sortList.setAdapter(new ArrayAdapter<String>(getActivity(), Layout.list_item_single_choice, android.R.id.text1,
				getResources().getStringArray(ArrayRes.cm_sort_list_entries)));
		sortList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				sortFlag = position;
			}
		});
		sortList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		Utilities.setListViewHeightBasedOnChildren(sortList);

		// Must run before populateSettings, which walks filterList's adapter to set check marks.
		loadFilters(parent);

		TitleBarManager tb = UiHelper.getTitleBarManager(getActivity());
		tb.setTitle(StringResourceIds.content_management_settings_title);


		populateSettings();
		return parent;
	}

	/**
	 * Builds the filter rows as the fixed entries first, then the category names from storage in
	 * the set's iteration order.
	 */
	private void loadFilters(View parent) {
		Set<String> categories = storage.getCategories();
		List<String> entries = new ArrayList<>();
		entries.addAll(Arrays.asList(getResources().getStringArray(ArrayRes.cm_filter_list_entries)));
		entries.addAll(categories);

		filterList = (ListView) parent.findViewById(Id.cm_filter_list);
		filterList.setAdapter(new ArrayAdapter<String>(getActivity(), Layout.list_item_multiple_choice, android.R.id.text1, entries));
		filterList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		filterList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				String category = (String) adapterView.getItemAtPosition(position);
				// In multiple-choice mode the ListView toggles the row before calling this
				// listener, so isItemChecked gives the new state.
				if (((ListView) adapterView).isItemChecked(position)) {
					if (position < FILTER_BIT.length) {
						filterFlag |= FILTER_BIT[position];
					} else {
						activeFilters.add(category);
					}
				} else {
					if (position < FILTER_BIT.length) {
						// Clears just this row's bit; for example, with flag 5, unchecking row 2
						// gives 5 & ~4 = 1.
						filterFlag &= (~FILTER_BIT[position]);
					} else {
						activeFilters.remove(category);
					}
				}
			}
		});
		Utilities.setListViewHeightBasedOnChildren(filterList);
	}

	private void populateSettings() {
		// The stored sort order ID is used directly as the row position to check.
		sortFlag = storage.getSortOrder().getID();
		sortList.setItemChecked(sortFlag, true);
		filterFlag = storage.getFilterFlags();
		activeFilters = storage.getActiveFilters();
		for (int i = 0; i < filterList.getAdapter().getCount(); i++) {
			if (i < FILTER_BIT.length) {
				// A fixed row is checked only when its bit is set in the stored mask.
				filterList.setItemChecked(i, (filterFlag & FILTER_BIT[i]) == FILTER_BIT[i]);
			} else {
				String category = (String) filterList.getAdapter().getItem(i);
				filterList.setItemChecked(i, activeFilters.contains(category));
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Saving on every stop keeps edits without a save button, and values unchanged by the user
		// are written back as loaded.
		storage.setFilterFlags(filterFlag);
		storage.setSortOrder(sortFlag);
		storage.setActiveFilters(activeFilters);
	}

	final void deleteAllDocuments() {
		// The count of deleted files picks the plural form and is also its format argument.
		int numb = storage.deleteAllFiles();
		toastManager.showLong(getResources().getQuantityString(Plurals.cm_cleared_cache, numb, numb));
	}

	/**
	 * Queues a download only for items whose remote size differs from the local size, such as an
	 * item of size 2048 with local size 0. A false result shows the not-enough-space toast, while
	 * an IOException is only logged.
	 */
	final void downloadAllDocuments() {
		List<ContentItem> allItems = storage.getAllItems();
		ContentFileHandler contentFileHandler = contentFileHandlerProvider.get();
		try {
			boolean success = contentFileHandler.downloadFiles(FluentIterable.from(allItems)
					.filter(new Function2<Boolean, ContentItem>() {
						@Override
						public Boolean f(ContentItem item) {
							return hasDifferentSize(item);
						}

						private boolean hasDifferentSize(ContentItem item) {
							return item.getSize() != item.getLocalSize();
						}
					}).toUnmodifiableList(), false);

			if (!success) {
				toastManager.showLong(StringResourceIds.error_not_enough_space);
			}
		} catch (IOException e) {
			logger.errorWithCause("[ContentManagementFragment][downloadAllDocuments] Failed to start download", e);
		}
	}
}
