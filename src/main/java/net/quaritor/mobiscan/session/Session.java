/*
 * Holds a session id, its scan mode and a map of named persistable entries, and moves them into
 * and out of an object stream. write emits the id, the mode's action string and the entry count,
 * then for each entry its key, class name and own payload. read consumes the same sequence in the
 * same order and picks the entry reader by the class name.
 */
package net.quaritor.mobiscan.session;

import com.google.common.base.Optional;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobiscan.api.mode.ScanMode;
import net.quaritor.mobiscan.service.decoder.DecodedConfig;
import net.quaritor.mobiscan.service.decoder.RawConfig;
import net.quaritor.mobiscan.persistence.PersistableEntry;

import org.jetbrains.annotations.NotNull;

public class Session {
    private final String id;
    private final Map<String, PersistableEntry> entries = new HashMap<String, PersistableEntry>();
    private ScanMode action;

    public Session(@NotNull String id, ScanMode action) {
        this.id = id;
        this.action = action;
    }

    public static Session read(ObjectInput input) throws IOException {
        String id = input.readUTF();
        String action = input.readUTF();
        // The mode is restored from its action string, the same value that write stores via
        // getAction.
        Session session = new Session(id, ScanMode.getByAction(action));
        int size = input.readInt();
        while (size-- > 0) {
            String key = input.readUTF();
            String clazz = input.readUTF();
            PersistableEntry entry = null;
            // Only DecodedConfig and RawConfig are recognised; any other class name leaves entry
            // null, and findEntry then returns absent for that key.
            if (DecodedConfig.class.getName().equals(clazz)) {
                entry = DecodedConfig.read(input);
            }
            if (RawConfig.class.getName().equals(clazz)) {
                entry = RawConfig.read(input);
            }
            session.putEntry(key, entry);
        }
        return session;
    }

    public String getId() {
        return id;
    }

    public <V extends PersistableEntry> void putEntry(String key, V conf) {
        entries.put(key, conf);
    }

    /**
     * The cast is unchecked, so the caller chooses V and must match the type stored under the key.
     */
    public <V extends PersistableEntry> Optional<V> findEntry(String key) {
        return Optional.fromNullable((V) entries.get(key));
    }

    @Override
    public String toString() {
        return id;
    }

    public ScanMode getAction() {
        return action;
    }

    public void setAction(ScanMode action) {
        this.action = action;
    }

    public void write(ObjectOutput output) throws IOException {
        output.writeUTF(id);
        output.writeUTF(action.getAction());
        output.writeInt(entries.size());
        for (Map.Entry<String, PersistableEntry> entry : entries.entrySet()) {
            output.writeUTF(entry.getKey());
            output.writeUTF(entry.getValue().getClass().getName());
            entry.getValue().write(output);
        }
    }
}
