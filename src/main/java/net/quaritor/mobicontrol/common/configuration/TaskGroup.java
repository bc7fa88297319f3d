package net.quaritor.mobicontrol.common.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.common.configuration2.KickoffType;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a collection of {@link Task Tasks} that share the same {@link KickoffType}
 * and are processed together.
 */
public final class TaskGroup implements Comparable<TaskGroup> {
	private final TaskGrouper owner;
	private final List<Task> items;
	private final KickoffType key;

	/**
	 * @param owner The {@link TaskGrouper} that owns this instance.
	 * @param item The first {@link Task Task} included in this group.
	 */
	public TaskGroup(@NotNull final TaskGrouper owner, @NotNull final Task item) {
		this.owner = owner;
		this.items = new ArrayList<Task>();
		// The key comes from the first task; addItem never checks later tasks against it.
		this.key = item.getKickoffType();

		items.add(item);
	}

	/**
	 * Gets the {@link KickoffType} that was used to form the grouping.
	 * @return A {@link KickoffType}
	 */
	public KickoffType getKey() {
		return key;
	}

	/**
	 * Adds a {@link Task Task} to this grouping.
	 * @param item The {@link Task Task} to add.
	 */
	public void addItem(@NotNull final Task item) {
		items.add(item);
	}

	/**
	 * Returns an immutable list of {@link Task Tasks} in this grouping.
	 * @return An immutable list of {@link Task Tasks}
	 */
	@NotNull
	public List<Task> getItems() {
		// This is a view over the live list, so tasks added after this call still appear in it.
		return Collections.unmodifiableList(items);
	}

	/**
	 * Compares the priorities of the kickoff types of both groups.
	 */
	public int comparePriority(@NotNull final TaskGroup o) {
		// Orders groups ascending by priority, with equal priorities comparing as 0. Comparing
		// instead of subtracting means large priority values cannot overflow the result.
		return this.getKey().getPriority() > o.getKey().getPriority() ? 1 :
				this.getKey().getPriority() < o.getKey().getPriority() ? -1 : 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(final TaskGroup o) {
		return this.comparePriority(o);
	}
}
