/*
 * Lists Message Center messages, opens one on tap and can delete them all. A new adapter is built
 * from messageCenterService.getMessages() in onActivityCreated, on every onResume and after
 * delete-all. Tapping an item marks it read and swaps in MessageDetailsFragment with the item's
 * id. The trash button is set in onResume and removed in onStop, and it asks for confirmation
 * before deleting every message.
 */
package net.quaritor.mobicontrol.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.message.MessageCenter;
import net.quaritor.mobicontrol.ui.dialog.SafeDialog;
import net.quaritor.mobicontrol.ui.views.MessageEntryItem;
import net.quaritor.mobicontrol.ui.views.MessagesAdapter;

/**
 * Fragment for displaying Message Center
 */
public class MessageCenterFragment extends ListFragment {

	/**
	 * Filled by injectMembers in onActivityCreated and null before that.
	 */
	@Inject
	MessageCenter messageCenterService;

	@Inject
	private LogDispatcher logger;

	/**
	 * A new adapter replaces this on every populateMessagesListView call instead of being updated
	 * in place.
	 */
	MessagesAdapter messagesAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(Layout.fragment_message_center, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The application context is stored for the adapter and has to be set before
		// populateMessagesListView runs.
		context = getActivity().getApplicationContext();

		// Injection has to come before populateMessagesListView, which reads messageCenterService.
		BaseApplication.getInjector().injectMembers(this);

		//registering adapter
		populateMessagesListView();

		// The listener is attached to the ListView that populateMessagesListView just cached.
		messagesListView.setOnItemClickListener(new MessageOnClickListener());

		// Clears buttons left by the previous screen; onResume adds the trash button, and onStop
		// clears them again.
		UiHelper.getTitleBarManager(getActivity()).resetButtons();
	}

	@Override
	public void onResume() {
		super.onResume();

		populateMessagesListView();

		UiHelper.getTitleBarManager(getActivity()).setTitle(StringResourceIds.message_center_title);
		// The trash button removed in onStop is added back.
		UiHelper.getTitleBarManager(getActivity()).setSettingsButton(DrawableRes.ic_trashcan, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDoYouWishToDeleteAll();
			}

		});
	}

	Context context;
	ListView messagesListView;

	/**
	 * Rebuilds the adapter from a fresh getMessages() call, so additions, reads and deletions show
	 * the next time this runs.
	 */
	private void populateMessagesListView() {
		messagesListView = getListView();
		messagesAdapter = new MessagesAdapter(context, messageCenterService.getMessages());
		setListAdapter(messagesAdapter);
	}

	/**
	 * Opens the details screen with an open transition, and UiHelper.replaceFragment does the
	 * swap.
	 */
	final void showMessageDetails(MessageEntryItem item) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		UiHelper.replaceFragment(ft, createMessageDetailsFragment(item), logger);
	}

	/**
	 * Only the message id travels in the arguments. MessageDetailsFragment looks the message up
	 * again with findMessage.
	 */
	private MessageDetailsFragment createMessageDetailsFragment(final MessageEntryItem item) {
		final MessageDetailsFragment fragment = new MessageDetailsFragment();
		Bundle args = new Bundle();
		args.putString("id", item.getId());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onStop() {
		super.onStop();
		UiHelper.getTitleBarManager(getActivity()).resetButtons();
	}

	final void showDoYouWishToDeleteAll() {

		// Prompt for confirmation.
		final SafeDialog.Builder builder = new SafeDialog.Builder(getActivity());
		builder.setMessage(StringResourceIds.str_do_you_want_to_delete_all_messages);
		builder.setTitle(StringResourceIds.app_name);
		builder.setIcon(DrawableRes.icon);
		builder.setPositiveButton(StringResourceIds.messagebox_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				// The list is rebuilt straight after deleteAll so the emptied list shows while the
				// dialog closes.
				messageCenterService.deleteAll();
				populateMessagesListView();

				dialog.dismiss(); // close dialog
			}
		});

		builder.setNegativeButton(StringResourceIds.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss(); // close dialog
			}
		});

		builder.show();
	}

	private class MessageOnClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Marks item as read.
			final MessageEntryItem item = ((MessageEntryItem) parent.getItemAtPosition(position));
			// The item is marked read before the details fragment replaces this one.
			messageCenterService.markAsRead(item);

			// Start the details view.
			showMessageDetails(item);
		}
	}
}
