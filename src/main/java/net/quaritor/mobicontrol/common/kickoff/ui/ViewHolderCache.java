/*
 * Maps list positions to the ItemViewHolder built for them on one row view. KickoffAdapter keeps
 * one in each view's tag, and getHolder returns absent for a position not yet stored.
 */
package net.quaritor.mobicontrol.common.kickoff.ui;

import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;

class ViewHolderCache {

    private final Map<Integer, ItemViewHolder> holders = new HashMap<>();

    public Optional<ItemViewHolder> getHolder(Integer position) {
        return Optional.fromNullable(holders.get(position));
    }

    public void putHolder(Integer position, ItemViewHolder value) {
        holders.put(position, value);
    }
}
