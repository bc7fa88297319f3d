/*
 * setItems takes a map from each day's start to that day's events, and keeps a separate list of
 * the days sorted newest first. Every group position goes through that list into the map. Groups
 * inflate a TextView showing the locale's long date, and children inflate the log_event row.
 */
package net.quaritor.mobicontrol.ui;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.event.EventMessage;
import net.quaritor.mobicontrol.event.EventType;

/**
 * The journal by day: one group a day (newest day first, titled with its date), the day's events
 * below it with their severity icon, time and text.
 */
class EventLogAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Group order: the map's keys, sorted descending by setItems.
     */
    private final List<Long> days = new ArrayList<Long>();
    /**
     * The map passed in is kept as given, not copied, so later changes to it show up here.
     */
    private Map<Long, List<EventMessage>> events;

    EventLogAdapter(Context context, Map<Long, List<EventMessage>> events) {
        this.context = context;
        setItems(events);
    }

    /**
     * @param events the day's events under the day's start (milliseconds)
     */
    final void setItems(Map<Long, List<EventMessage>> events) {
        this.events = events;
        // Clears the days before adding, so repeated calls never leave stale days behind.
        days.clear();
        days.addAll(events.keySet());
        // For example, keys 1000, 3000 and 2000 become 3000, 2000, 1000, with the newest day at
        // group 0.
        Collections.sort(days, Collections.reverseOrder());
    }

    @Override
    public int getGroupCount() {
        return days.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every key must map to a non-null list. A null list would throw here.
        return events.get(days.get(groupPosition)).size();
    }

    @Override
    public Long getGroup(int groupPosition) {
        return days.get(groupPosition);
    }

    @Override
    public EventMessage getChild(int groupPosition, int childPosition) {
        return events.get(days.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The day's start is unique among the keys, so it also serves as the group id.
        return days.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only the position, so it changes as events shift; hasStableIds returns
        // false accordingly.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled view when given. The section layout's root must be a TextView for
        // the cast.
        TextView view = (TextView) (convertView == null ? View.inflate(context, Layout.device_configuration_list_section, null) : convertView);
        // The date follows the device locale's long format.
        view.setText(DateFormat.getLongDateFormat(context).format(new Date(getGroup(groupPosition))));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView == null ? View.inflate(context, Layout.log_event, null) : convertView;
        EventMessage event = getChild(groupPosition, childPosition);
        ((ImageView) view.findViewById(Id.event_log_icon)).setImageResource(getIcon(event.getType()));
        ((TextView) view.findViewById(Id.text_view_time)).setText(event.getTimeText());
        ((TextView) view.findViewById(Id.text_view_message)).setText(event.getMessage());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Event rows are display only and cannot be selected.
        return false;
    }

    /**
     * The severity icons are those of the message boxes.
     */
    static int getIcon(EventType type) {
        // Any type other than error or warning gets the info icon. A null type throws, as a switch
        // on a null enum does.
        switch (type) {
            case EVENT_LOG_ERROR:
                return DrawableRes.icon_android_message_error;
            case EVENT_LOG_WARNING:
                return DrawableRes.icon_android_message_exclamation;
            default:
                return DrawableRes.icon_android_message_info;
        }
    }
}
