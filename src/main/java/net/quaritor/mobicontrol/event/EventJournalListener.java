/*
 * Single-callback contract; listeners get no entry and must query the journal themselves.
 */
package net.quaritor.mobicontrol.event;

/**
 * Told by {@link EventJournal} after each entry is added, while the journal's lock is held.
 */
public interface EventJournalListener {

    void journalChanged();
}
