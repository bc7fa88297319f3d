/*
 * Keeps the caption TextView of a reused section header so the adapter can set its string resource
 * without looking it up again.
 */
package net.quaritor.mobicontrol.ui.profiles;

import android.view.View;
import android.widget.TextView;

import net.quaritor.mobicontrol.common.Id;

class HeaderHolder {
    private final TextView caption;

    HeaderHolder(View view) {
        this.caption = (TextView) view.findViewById(Id.profile_caption);
    }

    void apply(int captionToShow) {
        caption.setText(captionToShow);
    }
}
