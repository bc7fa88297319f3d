/*
 * OK button of the cannot-delete notice. It only dismisses the dialog and changes nothing else.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.content.DialogInterface;

class CantDeleteOkListener implements DialogInterface.OnClickListener {
    CantDeleteOkListener(final ContentLibraryDetailsFragment fragment) {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
