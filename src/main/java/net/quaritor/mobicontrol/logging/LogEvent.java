/*
 * Holds a tag, a level typed as DeviceModel and a payload, all set only in the constructor;
 * LogRegistry keys these events by their tag.
 */
package net.quaritor.mobicontrol.logging;

import net.quaritor.mobicontrol.model.DeviceModel;

/**
 * Basic unit that wraps a piece of data to be logged.
 */
public class LogEvent {
    private String tag;
    private DeviceModel level;
    private Object payload;

    public LogEvent(DeviceModel level, String tag, Object payload) {
        this.tag = tag;
        this.level = level;
        this.payload = payload;
    }

    public DeviceModel getLevel(){
        return level;
    }

    public String getTag() {
        return tag;
    }

    public Object getPayload() {
        return payload;
    }

}
