/*
 * Snapshot session contract: it exposes the snapshot map, can be enabled or disabled, saves and
 * loads through a WireBuffer, and commits, which may fail with SnapshotException.
 */
package net.quaritor.mobicontrol.snapshot;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.util.ParameterMap;

import java.io.IOException;

public interface SnapshotSession {

    ParameterMap getSnapshot();

    void setEnabled(boolean enabled);

    void save(WireBuffer wireBuffer) throws IOException;

    void load(WireBuffer wireBuffer) throws IOException;

    void commit() throws SnapshotException;
}
