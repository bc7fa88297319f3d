/*
 * Contract for session entries that can write themselves into an object stream.
 */
package net.quaritor.mobiscan.persistence;

import java.io.IOException;
import java.io.ObjectOutput;

public interface PersistableEntry {
    void write(ObjectOutput output) throws IOException;
}
