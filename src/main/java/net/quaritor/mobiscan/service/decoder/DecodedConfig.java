/*
 * The decoded task list and its persistence format. write stores the task count, then for each
 * task its kickoff type name, its argument count and its arguments; read rebuilds the list field
 * by field in that same order, so the two methods must change together.
 */
package net.quaritor.mobiscan.service.decoder;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.quaritor.mobicontrol.common.configuration.Task;
import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobiscan.persistence.PersistableEntry;

/**
 * A configuration after decoding: the kickoff tasks it holds, in the order it gives them.
 */
public class DecodedConfig implements PersistableEntry {
    private final List<Task> items;

    /**
     * Keeps the list exactly as given.
     */
    public DecodedConfig(List<Task> items) {
        this.items = items;
    }

    /**
     * A stored count of zero gives an empty list, and tasks come back in the order they were
     * written.
     */
    public static DecodedConfig read(ObjectInput input) throws IOException {
        List<Task> items = new ArrayList<Task>();
        int size = input.readInt();
        while (size-- > 0) {
            KickoffType type = KickoffType.valueOf(input.readUTF());
            String[] args = new String[input.readInt()];
            for (int i = 0; i < args.length; i++) {
                args[i] = input.readUTF();
            }
            items.add(new Task(type, args));
        }
        return new DecodedConfig(items);
    }

    @Override
    public void write(ObjectOutput output) throws IOException {
        output.writeInt(items.size());
        for (Task task : items) {
            output.writeUTF(task.getKickoffType().name());
            output.writeInt(task.getArgs().length);
            for (String arg : task.getArgs()) {
                output.writeUTF(arg);
            }
        }
    }

    /**
     * Returns the list held by this object itself, not a copy.
     */
    public Collection<Task> getItems() {
        return items;
    }
}
