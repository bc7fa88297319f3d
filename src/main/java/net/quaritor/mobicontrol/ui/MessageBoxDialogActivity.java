/*
 * Shows one AlertDialog described by the MessageBoxParams in the launching intent and reports the
 * user's choice as a result code through setResultCode before finishing. onCreate reads the
 * message, icon, type, title and timeout, and onPostCreate then shows the dialog. When the timeout
 * is positive, ModalActivity's timer calls onTimerTick to show a countdown in the title and
 * supplies the timeout result code. A launch from recents opens Main instead of showing the box
 * again.
 */
package net.quaritor.mobicontrol.ui;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.dialog.MessageBoxParams;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.modalactivity.ModalActivity;

/**
 * Activity that shows a message box described by {@link MessageBoxParams}.
 */
@SuppressWarnings("squid:S110")
public class MessageBoxDialogActivity extends ModalActivity {

	/**
	 * Maximum remaining time (seconds) for which the countdown is shown in the title.
	 */
	private static final int MAX_TIME_TO_BE_DISPLAYED = 30;

	/**
	 * Filled by injectMembers in onCreate and null before that.
	 */
	@Inject
    LogDispatcher logger;

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DLG_MESSAGE_BOX = 1; // for dialogues
	private String message;
	private String title;
	private int icon = 0;
	private int type;
	/**
	 * True when the params give no positive timeout. doFinishOnPause then keeps the activity alive
	 * on pause.
	 */
	private boolean needsOKToClose = false;

	/**
	 * Set by newMessageBox. Until then updateTitle has no dialog to change and does nothing.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Injection has to come before the logger is used below.
		BaseApplication.getInjector().injectMembers(this);
		
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
			// Don't repeat the display of a message box.		
			startActivity(new Intent(this, Main.class));			
			finish();
		} else {
			MessageBoxParams params = getIntent().getParcelableExtra("params");
			logger.debugf("Got params: %s", params);

			message = params.getMessage();
			icon = params.getIcon().getResourceId();
			type = params.getType();

			String requestedTitle = params.getTitle();
			// An empty or null requested title falls back to the app name.
			if (TextUtils.isEmpty(requestedTitle))
				title = getString(StringResourceIds.app_name);
			else
				title = requestedTitle;

			// A timeout of zero or less means no countdown, so the box stays until a button or the
			// search key closes it.
			int displayTimeout = params.getDisplayTimeout();
			if (displayTimeout > 0) {
				setDefaultTimeout(displayTimeout);
				setTimeoutResultCode(params.getTimeoutResultCode());
				needsOKToClose = false;
			} else
				needsOKToClose = true;
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		showDialog(DLG_MESSAGE_BOX);
	}

	/**
	 * Called by ModalActivity on each timer tick.
	 * @param timeLeft time left to show (seconds)
	 */
	@Override
	protected void onTimerTick(int timeLeft) {
		updateTitle(timeLeft);
	}

	/**
	 * Example: with title "Alert", 12 gives "Alert  12" (two spaces). 45 is above
	 * MAX_TIME_TO_BE_DISPLAYED, and 0 or less ends the countdown, so both give plain "Alert".
	 */
	private void updateTitle(int timerVal) {
		// Update the title
		if (dialog != null) {
			if (timerVal > 0 && timerVal <= MAX_TIME_TO_BE_DISPLAYED) {
				dialog.setTitle(title + "  " + timerVal);
			}
			else {
				dialog.setTitle(title);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DLG_MESSAGE_BOX is built here; other ids go to the superclass.
		if (id == DLG_MESSAGE_BOX)
			return newMessageBox();
		else
			return super.onCreateDialog(id);
	}

	private Dialog newMessageBox() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);		
		builder.setIcon(icon);
		
		// 4: yes/no buttons, 32: OK/cancel buttons, otherwise a single OK button
		if (type == 4) {
			buildYesNoButtons(builder);
		} else if (type == 32) {
			buildOKCancelButtons(builder);
		} else {
			builder.setPositiveButton(StringResourceIds.messagebox_ok, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					setResultCode(RESULT_OK);
					finish();
				}
			});
		}
		// Cancel this on the search key.
		builder.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					dialog.dismiss();
					setResultCode(RESULT_CANCELED);
					finish();
					return true;
				}
				// Other keys return false, so the dialog's normal key handling still runs.
				return false;
			}
		});

		// The reference is kept so updateTitle can change the title on each tick.
		dialog = builder.create();
		return dialog;
	}

	private void buildOKCancelButtons(Builder builder) {
		builder.setPositiveButton(StringResourceIds.messagebox_ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				setResultCode(RESULT_OK);
				finish();
			}

		});

		builder.setNegativeButton(StringResourceIds.str_btn_cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResultCode(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void buildYesNoButtons(Builder builder) {
		builder.setPositiveButton(StringResourceIds.str_yes, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// RESULT_YES and RESULT_NO are inherited codes separate from RESULT_OK and
				// RESULT_CANCELED, so the caller can tell a yes/no answer apart.
				setResultCode(RESULT_YES);
				finish();
			}
		});

		builder.setNegativeButton(StringResourceIds.str_no, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResultCode(RESULT_NO);
				finish();
			}
		});
	}

	@Override
	protected boolean doFinishOnPause() {
		// Returns false for a box that needs OK, or while the countdown still runs. Example: with
		// a 10-second timeout, after 4 seconds getTimeLeft is 6 and the activity survives a pause.
		// Only a timed box whose time is up finishes on pause.
		if (needsOKToClose || getTimeLeft() > 0) {
			return false;
		}
		else {
			return true;
		}
	}
}
