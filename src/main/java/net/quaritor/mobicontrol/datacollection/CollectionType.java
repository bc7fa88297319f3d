/*
 * Maps result kinds to the numeric ids stored in the data_type column and sent to the server.
 */
package net.quaritor.mobicontrol.datacollection;

/**
 * The kind of data a collection result holds; the id travels to the server.
 */
public enum CollectionType {
    COLLECTION_TYPE_INT(1),
    COLLECTION_TYPE_BUFFER(2);

    private final int id;

    CollectionType(final int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }

    /**
     * COLLECTION_TYPE_BUFFER for an unknown id.
     */
    public static CollectionType fromId(final int id) {
        // Searches the two constants in turn: id 1 gives INT, while 2 and any other id, such as 7,
        // give BUFFER.
        for (final CollectionType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return COLLECTION_TYPE_BUFFER;
    }
}
