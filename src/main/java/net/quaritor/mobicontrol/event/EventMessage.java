/*
 * Immutable log entry carrying a level, a timestamp, the time zone used to display it and the
 * text. It is parcelable so it can travel in message extras. The parcel holds the type ordinal,
 * the text, the epoch milliseconds and the time zone id, and the Parcel constructor must read them
 * back in exactly that order.
 */
package net.quaritor.mobicontrol.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EventMessage implements Parcelable {

    private final EventType type;
    private final Date timestamp;
    private final TimeZone timeZone;
    private final String message;

    public EventMessage(EventType type, Date timestamp, TimeZone timeZone, String message) {
        this.type = type;
        this.timestamp = timestamp;
        this.timeZone = timeZone;
        this.message = message;
    }

    EventMessage(Parcel in) {
        // The ordinal lookup ties the parcel format to the declaration order of EventType on both
        // the writing and the reading side.
        type = EventType.values()[in.readInt()];
        message = in.readString();
        timestamp = new Date(in.readLong());
        // An unrecognised id yields GMT, as TimeZone.getTimeZone does for unknown ids.
        timeZone = TimeZone.getTimeZone(in.readString());
    }

    @Override
    public String toString() {
        return type + "|" + timestamp + "|" + message;
    }

    public EventType getType() {
        return type;
    }
    
    /**
     * The fields are not zero-padded, so 09:05:03 in the stored zone prints as 9:5:3.
     */
    public String getTimeText() {
        Calendar currentTime = createCalendar();
        final int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        final int minute = currentTime.get(Calendar.MINUTE);
        final int second = currentTime.get(Calendar.SECOND);
        
        return String.format("%d:%d:%d", hour, minute, second);
    }

    private Calendar createCalendar() {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(timestamp);
        return calendar;
    }

    public String getMessage() {
        return message;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeString(message);
        dest.writeLong(timestamp.getTime());
        dest.writeString(timeZone.getID());
    }

    /**
     * Factory through which Android rebuilds instances from a Parcel, as the getParcelable call in
     * AddLogEventReceiver requires.
     */
    public static final Creator<EventMessage> CREATOR = new Creator<EventMessage>() {
        @Override
        @SuppressWarnings("checkstyle:anoninnerlength")
        public EventMessage createFromParcel(Parcel in) {
            return new EventMessage(in);
        }

        @Override
        public EventMessage[] newArray(int size) {
            return new EventMessage[size];
        }
    };
}
