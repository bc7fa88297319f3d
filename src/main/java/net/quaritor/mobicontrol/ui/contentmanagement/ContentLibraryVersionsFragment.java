/*
 * Lists every version of one file, chosen by the "fileId" and "fileVersion" arguments, and marks
 * the currently shown version with a radio button. Tapping that same version pops back, and
 * tapping another version replaces the screen with a details fragment for it. Members are injected
 * in both the constructor and onCreateView.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import javax.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.AnimationRes;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.StyleResources;
import net.quaritor.mobicontrol.content.ContentItem;
import net.quaritor.mobicontrol.content.ContentStorage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.ui.TitleBarManager;
import net.quaritor.mobicontrol.ui.UiHelper;

public class ContentLibraryVersionsFragment extends ListFragment {

	public ContentLibraryVersionsFragment() {
		BaseApplication.getInjector().injectMembers(this);
	}

	@Inject
	private ContentStorage storage;
	@Inject
	private LogDispatcher logger;
	private int selectedFileVersion;
	private View header;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup vg, final Bundle savedInstanceState) {
		BaseApplication.getInjector().injectMembers(this);

		// Wrapping the application context in the content management style makes both the header
		// and the list layout inflate with that theme.
		Context context = new ContextThemeWrapper(getActivity().getApplicationContext(),
				StyleResources.MobiControl_ContentManagement);
		LayoutInflater localInflater = inflater.cloneInContext(context);
		header = View.inflate(context, Layout.content_library_row_header, null);
		return localInflater.inflate(Layout.fragment_content_management_versions, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		TitleBarManager tb = UiHelper.getTitleBarManager(getActivity());
		tb.resetButtons();
		tb.setTitle(StringResourceIds.cm_versions);

		// The adapter is cleared and the header removed before being added again, so a repeated
		// onStart never adds the header twice; it is added as non-selectable with null data.
		setListAdapter(null);
		getListView().removeHeaderView(header);
		getListView().addHeaderView(header, null, false);
		getListView().setHeaderDividersEnabled(true);

		// Bundle.getInt returns 0 when a key is missing.
		int fileId = getArguments().getInt("fileId");
		selectedFileVersion = getArguments().getInt("fileVersion");

		List<ContentItem> versions = storage.getVersions(fileId);
		
		setListAdapter(new ContentVersionsAdapter(getActivity().getApplicationContext(), versions, selectedFileVersion));
	}

	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id) {
		// The position counts the header row, and the header's data is null, which the null check
		// skips.
		ContentItem contentItem = (ContentItem) l.getItemAtPosition(position);
		if (contentItem != null) {
			if (contentItem.getVersion() == selectedFileVersion) {
				getFragmentManager().popBackStack();
			} else {
				switchToDetailsFragment(contentItem);
			}
		}
	}

	private void switchToDetailsFragment(ContentItem contentItem) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Pops the current back stack entry, then replaces it with the details of the picked
		// version, sliding in from the left.
		getFragmentManager().popBackStack();
		transaction.setCustomAnimations(AnimationRes.slide_in_left, AnimationRes.slide_out_right);
		UiHelper.replaceFragment(transaction, createDetailsFragment(contentItem), logger);
	}

	/**
	 * Uses the same argument keys that this fragment reads, so details and versions can pass a
	 * file back and forth.
	 */
	private static Fragment createDetailsFragment(ContentItem contentItem) {
		ContentLibraryDetailsFragment prev = new ContentLibraryDetailsFragment();
		Bundle args = new Bundle();
		args.putInt("fileId", contentItem.getFileId());
		args.putInt("fileVersion", contentItem.getVersion());
		prev.setArguments(args);
		return prev;
	}
}
