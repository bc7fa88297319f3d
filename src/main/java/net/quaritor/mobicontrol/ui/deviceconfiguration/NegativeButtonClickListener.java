/*
 * A dialog button handler that only dismisses. It keeps no state, so one instance can serve many
 * dialogs.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else.
 */
class NegativeButtonClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
