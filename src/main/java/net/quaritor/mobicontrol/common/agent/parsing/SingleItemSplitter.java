/*
 * Returns the given task unchanged as the only element of a fixed-size list, so callers must not
 * add to it.
 */
package net.quaritor.mobicontrol.common.agent.parsing;

import java.util.Arrays;
import java.util.List;

import net.quaritor.mobicontrol.common.configuration.Task;
import net.quaritor.mobicontrol.common.configuration.TaskExpander;

/**
 * Splitter that leaves task untouched.
 */
public class SingleItemSplitter implements TaskExpander {
    @Override
    public List<Task> expand(Task task) {
        return Arrays.asList(task);
    }
}
