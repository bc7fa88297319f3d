/*
 * Contract for turning a single Task into a list of Tasks.
 */
package net.quaritor.mobicontrol.common.configuration;

import java.util.List;

public interface TaskExpander {

    List<Task> expand(Task info);

}
