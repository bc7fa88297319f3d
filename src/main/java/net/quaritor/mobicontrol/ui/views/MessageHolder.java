/*
 * Caches the text and date views of one message row and fills them from a MessageEntryItem. The
 * owning adapter supplies the Context used for strings and date formatting.
 */
package net.quaritor.mobicontrol.ui.views;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.StringResourceIds;

import org.joda.time.DateMidnight;

final class MessageHolder {

    final MessagesAdapter adapter;
    private final TextView messageText;
    private final TextView messageDate;

    MessageHolder(final MessagesAdapter adapter, final View view) {
        this.adapter = adapter;
        messageText = (TextView) view.findViewById(Id.message_text);
        messageDate = (TextView) view.findViewById(Id.message_date);
    }

    void apply(final MessageEntryItem item) {
        // The text must be non-null; surrounding whitespace is trimmed before display.
        messageText.setText(item.getText().trim());
        messageDate.setText(getViewableDate(item.getDate()));
    }

    /**
     * Compares day starts in the default time zone. A message at 23:30 yesterday maps to
     * yesterday's midnight and shows the yesterday string, while future or older dates fall
     * through to the locale's short date format. date must be non-null.
     */
    String getViewableDate(final Date date) {
        DateMidnight today = new DateMidnight();
        DateMidnight yesterday = today.minusDays(1);

        DateMidnight messageDateTime = new DateMidnight(date.getTime());

        String details = null;
        if (today.compareTo(messageDateTime) == 0) {
            details = adapter.getContext().getString(StringResourceIds.today);
        } else if (yesterday.compareTo(messageDateTime) == 0) {
            details = adapter.getContext().getString(StringResourceIds.yesterday);
        } else {
            details = DateFormat.getDateFormat(adapter.getContext()).format(date);
        }
        return details;
    }

}
