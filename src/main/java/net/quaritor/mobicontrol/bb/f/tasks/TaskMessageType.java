package net.quaritor.mobicontrol.bb.f.tasks;

/**
 * Types of task messages, identified by their tag name.
 */
public enum TaskMessageType {
    Unknown (""),
    /**
     * Tasks Id list message type.
     */
    TaskIdList ("taskIdList"),
    Tasks ("tasksMessage");

    private final String tagName;

    TaskMessageType(final String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * Matches the tag exactly and case-sensitively. Any name that matches nothing, including null,
     * yields Unknown instead of throwing.
     */
    public static TaskMessageType byTagName(final String tagName) {
        for (final TaskMessageType messageType : values()) {
            if (messageType.getTagName().equals(tagName)) {
                return messageType;
            }
        }
        return Unknown;
    }
}
