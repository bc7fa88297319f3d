/*
 * Message-box dialog with a left title icon, a text area and an OK button that dismisses it by
 * default. Instances come only from create, which builds the layout before returning.
 */
package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;

/**
 * Class to handle MessageBoxDialog
 */
@Deprecated
public final class MessageBoxDialog extends Dialog {

	private TextView message;
	private Button btnOk;
	private String title;

	private MessageBoxDialog(Activity context) {
		super(context);
	}

	/**
	 * init runs right after construction, so btnOk and message exist before any setter is called.
	 * Without it, setMessage and setOkButtonListener would hit null fields.
	 */
	public static MessageBoxDialog create(Activity context) {
		MessageBoxDialog result = new MessageBoxDialog(context);
		result.init();
		return result;
	}


	/**
	 * Replaces the default dismiss listener, so a custom listener has to dismiss the dialog
	 * itself.
	 */
	public void setOkButtonListener(View.OnClickListener listener) {
		btnOk.setOnClickListener(listener);
	}

	public void setMessage(String messageText) {
		message.setText(messageText);

	}

	/**
	 * The title is also kept in a field because getTitle reads it back from there.
	 */
	public void setMessageBoxTitle(String messageBoxTitle) {
		setTitle(messageBoxTitle);
		title = messageBoxTitle;
	}

	public String getTitle() {
		return title;
	}

	private void init() {
		// Android requires window features to be requested before setContentView adds content, so
		// this call comes first.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);		
		setContentView(Layout.messagebox_dialog);
		setCancelable(true);		
		setMessageBoxTitle(getContext().getString(StringResourceIds.messagebox_title));
		
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				DrawableRes.icon);

		btnOk = (Button) findViewById(Id.btnMsgBoxOk);
		setOkButton();

		message = (TextView) findViewById(Id.txtMsgboxText);
	}

	private void setOkButton() {
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageBoxDialog.this.dismiss();
			}
		});
	}
}
