/*
 * Links nodes into a chain in both directions, each holding a kickoff type, its tasks and a random
 * UUID id. Linking is manual: setNext does not set the other node's previous link, so callers must
 * set both sides themselves.
 */
package net.quaritor.mobicontrol.common.configuration;

import com.google.common.base.Optional;

import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;

import net.quaritor.mobicontrol.common.configuration2.KickoffType;

import org.jetbrains.annotations.NotNull;

final class ChainNode  {
	private Optional<ChainNode> previous = Optional.absent();
	private Optional<ChainNode> next = Optional.absent();
	private final String id = UUID.randomUUID().toString();

	private final KickoffType type;
	/**
	 * The list passed to the constructor is kept as is; getItems returns this same list, so
	 * callers that change it change the node.
	 */
	private final List<Task> items;

	ChainNode(@NotNull final KickoffType type, @NotNull final List<Task> items) {
		this.type = type;
		this.items = items;
	}

	public String getId() {
		return id;
	}

	public KickoffType getType() {
		return type;
	}

	public Collection<Task> getItems() {
		return items;
	}

	public void setNext(@NotNull final ChainNode node) {
		this.next = Optional.of(node);
	}

	public void setPrevious(@NotNull final ChainNode node) {
		this.previous = Optional.of(node);
	}

	public boolean hasNext() {
		return next.isPresent();
	}

	/**
	 * Throws NoSuchElementException at the end of the chain, so walk the chain with hasNext before
	 * each call.
	 */
	public ChainNode getNext() {
		if (!hasNext()) {
			throw new NoSuchElementException("No next element.");
		}

		return next.get();
	}

	public boolean hasPrevious() {
		return previous.isPresent();
	}

	public ChainNode getPrevious() {
		if (!hasPrevious()) {
			throw new NoSuchElementException("No next element.");
		}

		return previous.get();
	}
}
