/*
 * Dialog click handler that sends the current text of a view to the kickoff activity's controller,
 * whichever button is pressed.
 */
package net.quaritor.mobiscan.ui;

import android.content.DialogInterface;
import android.widget.TextView;

class KickoffDialogListener implements DialogInterface.OnClickListener
{

	KickoffDialogListener(MobiscanKickoffActivity activity, TextView currentView)
	{
		this.activity = activity;
		inputView = currentView;
	}

	final MobiscanKickoffActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The text is read when the button is clicked, not when the listener is built.
		activity.controller.submitInput(inputView.getText().toString());
	}

	private final TextView inputView;
}
