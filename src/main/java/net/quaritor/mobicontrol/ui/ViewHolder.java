/*
 * A row's view holder, filled with the row's item and its position.
 */
package net.quaritor.mobicontrol.ui;

/**
 * The looked-up views of one list row, kept as the row's tag and filled with the row's item.
 */
public interface ViewHolder<T> {
    void fill(T item, int position);
}
