package net.quaritor.mobicontrol.common.configuration;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobicontrol.util.func.collections.LazyIterable;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

import org.jetbrains.annotations.NotNull;

/**
 * The <code>TaskGrouper</code> class partitions {@link Task Tasks} into {@link TaskGroup TaskGroups} based on
 * their {@link KickoffType}.
 * <p/>
 * Subsequent {@link Task Tasks} of the same {@link KickoffType} are added to an existing
 * {@link TaskGroup} if that type supports grouping.
 */
public class TaskGrouper {
	/**
	 * Groups stay in insertion order until getSortedGroups sorts this list in place. A grouping
	 * kickoff type has at most one group here; a non-grouping type can have many.
	 */
	private final List<TaskGroup> groups;
	private final Map<KickoffType, ProcessorFactory> factories;

	/**
	 * @param factories The processor factories, keyed by kickoff type.
	 */
	public TaskGrouper(@NotNull final Map<KickoffType, ProcessorFactory> factories) {
		this.groups = new ArrayList<TaskGroup>();
		this.factories = factories;
	}

	/**
	 * Routes a specified group of tasks.
	 * @param items The tasks to group.
	 */
	public void routeAll(@NotNull final Task... items) {
		for (final Task item : items) {
			route(item);
		}
	}

	/**
	 * Routes a single task to the appropriate group.
	 * @param item The task to group.
	 */
	public void route(@NotNull final Task item) {
		// Every routed kickoff type needs an entry in factories, or get returns null and this line
		// throws NullPointerException. The expander may turn one task into several, and each is
		// grouped by its own kickoff type.
		final Collection<Task> expanded = factories.get(item.getKickoffType()).describe().expand(item);

		for (Task t : expanded) {
			addToGroup(t);
		}
	}

	/**
	 * A task of a grouping type joins the first group with the same key. A task of a non-grouping
	 * type always opens a new group, even when one with that key exists.
	 */
	private void addToGroup(@NotNull final Task item) {
		if (item.getKickoffType().isGrouping()) {
			final Optional<TaskGroup> discovered = findGroup(item.getKickoffType());
			if (discovered.isPresent()) {
				discovered.get().addItem(item);
			} else {
				// The first task of a grouping type seeds the group that later tasks of that type
				// will find.
				groups.add(new TaskGroup(this, item));
			}
		} else {
			groups.add(new TaskGroup(this, item));
		}
	}

	/**
	 * Resets the grouper, removing all current groups.
	 */
	public void clear() {
		groups.clear();
	}

	/**
	 * Provides access to all current groups and their tasks.
	 *
	 * @return A list of tasks that have been grouped together.
	 */
	@NotNull
	public List<List<Task>> getGroupedItems() {
		// Each entry is a read-only view of a live group, so tasks added later show through.
		final List<List<Task>> items = new ArrayList<List<Task>>(groups.size());
		for (TaskGroup group : groups) {
			items.add(group.getItems());
		}

		return items;
	}

	/**
	 * Provides access to the list of all items in a discovered group.
	 *
	 * @param kickoffType Kickoff type or <code>group</code> key that determines group
	 * @return The list of tasks, or an empty list if the requested group could not be found.
	 */
	@NotNull
	public List<Task> getItems(@NotNull final KickoffType kickoffType) {
		final Optional<TaskGroup> result = findGroup(kickoffType);

		return result.isPresent() ? result.get().getItems() : Collections.<Task>emptyList();
	}

	/**
	 * Searches for existence of specific group.
	 *
	 * @param kickoffType A group represented by {@link KickoffType}
	 * @return <code>true</code> if specified group is present, <code>false</code> otherwise.
	 */
	public boolean hasGroup(@NotNull final KickoffType kickoffType) {
		return findGroup(kickoffType).isPresent();
	}

	/**
	 * Matches the keys of the current <code>groups</code> against the given <code>KickoffType</code> set.
	 *
	 * @param kickoffTypes The kickoff types to match the group keys against
	 * @return The result of matching the group keys against <code>kickoffTypes</code>.
	 */
	public boolean allGroupsIn(@NotNull final Set<KickoffType> kickoffTypes) {
		// Stops at the first group whose key is in the set and returns true. With no groups it
		// returns false.
		return LazyIterable.of(groups)
		                   .anyMatch(new Matcher2<TaskGroup>() {
			                   @Override
			                   public Boolean f(TaskGroup item) {
				                   return kickoffTypes.contains(item.getKey());
			                   }
		                   });
	}

	/**
	 * Provides a list of <code>groups</code> in priority order as specified by each <code>group's<code> {@link KickoffType}.
	 *
	 * @return A list of <code>groups</code> in their priority order.
	 * @see KickoffType#getPriority()
	 */
	@NotNull
	public List<TaskGroup> getSortedGroups() {
		// Sorting the shared list reorders what getGroupedItems and findGroup see afterwards.
		// Collections.sort is stable, so groups of equal priority keep their insertion order.
		Collections.sort(groups);
		return Collections.unmodifiableList(groups);
	}

	/**
	 * Determine if a <code>group<code> exists in <code>groups</code>.
	 *
	 * @param kickoffType The <code>group</code> to match against in <code>groups</code>
	 * @return Optional TaskGroup
	 */
	@NotNull
	private Optional<TaskGroup> findGroup(@NotNull final KickoffType kickoffType) {
		for (TaskGroup group : groups) {
			// Compares by identity and returns the first match in list order. For a non-grouping
			// type that is only one of possibly several groups.
			if (group.getKey() == kickoffType) {
				return Optional.of(group);
			}
		}

		return Optional.absent();
	}
}
