/*
 * Shows one Message Center message, found by the "id" argument, with its text and date, or shows a
 * no-message panel when findMessage returns nothing. onCreateView injects dependencies, inflates
 * with a themed context, sets the title and trash button, and picks the visible panel. onResume
 * puts back the trash button that onStop clears. The trash button asks for confirmation and then
 * deletes the shown message.
 */
package net.quaritor.mobicontrol.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Optional;

import java.text.DateFormat;

import javax.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.StyleResources;
import net.quaritor.mobicontrol.message.MessageCenter;
import net.quaritor.mobicontrol.ui.dialog.SafeDialog;
import net.quaritor.mobicontrol.ui.views.MessageEntryItem;

/**
 * Fragment for displaying Message Details
 */
public class MessageDetailsFragment extends Fragment {

	@Inject
	MessageCenter messageCenterService;
	/**
	 * Set only when findMessage returns a message. Otherwise it stays null, and
	 * showDoYouWishToDelete passes it to delete as it is.
	 */
	MessageEntryItem messageItem;
	private View messageDetailsView;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		// Injection has to come first because findMessage below needs messageCenterService.
		BaseApplication.getInjector().injectMembers(this);

		// Inflating through this wrapper applies the content-management style to the views instead
		// of the activity's theme.
		ContextThemeWrapper wrappedContext = new ContextThemeWrapper(
				getActivity().getApplicationContext(),
				StyleResources.MobiControl_ContentManagement);

		LayoutInflater localInflater = inflater.cloneInContext(wrappedContext);
		messageDetailsView = localInflater.inflate(Layout.fragment_message_details, null);

		TitleBarManager titleBar = UiHelper.getTitleBarManager(getActivity());

		titleBar.setTitle(StringResourceIds.message_title);
		// Clears buttons left by the previous screen before the trash button is added.
		titleBar.resetButtons();

		//trash button
		addTrashButton(titleBar);

		final View messageDetailsView_ = messageDetailsView;
		final View msgDetailsPanel = messageDetailsView_.findViewById(Id.message_details_panel);
		final View noMsgPanel = messageDetailsView_.findViewById(Id.no_message_panel);

		// The "id" argument is set by MessageCenterFragment's createMessageDetailsFragment.
		String messageID = getArguments().getString("id");
		Optional<MessageEntryItem> msgItemWrapper = messageCenterService.findMessage(messageID);

		if (msgItemWrapper.isPresent()) {
			messageItem = msgItemWrapper.get();

			msgDetailsPanel.setVisibility(View.VISIBLE);
			noMsgPanel.setVisibility(View.GONE);

			fillView(messageItem);

			return messageDetailsView;

		} else {
			msgDetailsPanel.setVisibility(View.GONE);
			noMsgPanel.setVisibility(View.VISIBLE);

			return messageDetailsView;

		}

	}

	private void fillView(final MessageEntryItem messageItem) {
		final TextView msgBody = (TextView) messageDetailsView.findViewById(Id.message_body);
		// Null checks let a layout without these views still display the rest.
		if (msgBody != null) {
			msgBody.setText(messageItem.getText());
		}

		final TextView msgTime = (TextView) messageDetailsView.findViewById(Id.message_date_time);
		if (msgTime != null) {
			// Uses the default locale's long date with medium time.
			msgTime.setText(DateFormat.getDateTimeInstance(
					DateFormat.LONG, DateFormat.MEDIUM).format(messageItem.getDate()));
		}

	}

	final void showDoYouWishToDelete() {

		// Prompt for confirmation.
		final SafeDialog.Builder builder = new SafeDialog.Builder(getActivity());
		builder.setMessage(StringResourceIds.str_do_you_want_to_delete_message);
		builder.setTitle(StringResourceIds.app_name);
		builder.setIcon(DrawableRes.icon);
		builder.setPositiveButton(StringResourceIds.messagebox_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				// Only removes the message from the message center. The panels on screen are not
				// changed here.
				messageCenterService.delete(messageItem);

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

	private void addTrashButton(final TitleBarManager titleBar) {
		titleBar.setSettingsButton(DrawableRes.ic_trashcan, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDoYouWishToDelete();
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		UiHelper.getTitleBarManager(getActivity()).resetButtons();
	}

	@Override
	public void onResume() {
		super.onResume();
		TitleBarManager titleBar = UiHelper.getTitleBarManager(getActivity());
		titleBar.setTitle(StringResourceIds.message_title);
		// The trash button removed in onStop is added back.
		addTrashButton(titleBar);
	}
}
