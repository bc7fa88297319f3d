/*
 * Stores each message as a JSON value under a fresh random UUID key in one settings section. It
 * reads them all back sorted by date and updates or removes them by id. Every public method is
 * synchronized on the instance, so a read-modify-save such as markAsRead does not interleave with
 * another call on this object.
 */
package net.quaritor.mobicontrol.message;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.quaritor.mobicontrol.dialog.DialogIcon;
import net.quaritor.mobicontrol.settings.SettingsSection;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.ui.views.MessageEntryItem;

import org.jetbrains.annotations.Nullable;

/**
 * The messages the server sent to the user (message boxes), kept in the settings under section
 * {@value #SECTION}, one key per message, until the user deletes them.
 */
@Singleton
public class MessageCenter {

    static final String SECTION = "MessageCenter";

    private final SettingsStorage storage;

    @Inject
    public MessageCenter(SettingsStorage storage) {
        this.storage = storage;
    }

    /**
     * Keeps a message; one that was shown on the screen counts as read.
     */
    public synchronized MessageEntryItem addMessage(String text, boolean shown, @Nullable DialogIcon icon, int type) {
        // The random UUID keeps keys unique, so adding never overwrites an earlier message. The
        // date is the current wall-clock time in milliseconds, and a null icon is stored as id 0.
        MessageEntryItem item = new MessageEntryItem(UUID.randomUUID().toString(), text, System.currentTimeMillis(),
                shown, icon == null ? 0 : icon.getId(), type);
        // The read flag is set before saving, so the stored JSON already carries it.
        item.setRead(shown);
        save(item);
        return item;
    }

    /**
     * @return all messages, newest first
     */
    public synchronized List<MessageEntryItem> getMessages() {
        SettingsSection section = storage.getSection(SECTION);
        List<MessageEntryItem> messages = new ArrayList<>();
        for (String key : section.getKeys()) {
            // Values that do not convert to a MessageEntryItem are skipped rather than failing the
            // whole list.
            Optional<MessageEntryItem> item = section.getValue(key).getAs(MessageEntryItem.class);
            if (item.isPresent()) {
                messages.add(item.get());
            }
        }
        Collections.sort(messages, new Comparator<MessageEntryItem>() {
            @Override
            public int compare(MessageEntryItem first, MessageEntryItem second) {
                // Comparing second to first sorts in descending order. Entries with equal dates
                // keep their key order because Collections.sort is stable.
                return second.getDate().compareTo(first.getDate());
            }
        });
        return messages;
    }

    public synchronized Optional<MessageEntryItem> findMessage(@Nullable String id) {
        // A null id gives absent without touching storage.
        return id == null ? Optional.<MessageEntryItem>absent() : storage.getValue(key(id)).getAs(MessageEntryItem.class);
    }

    public synchronized void markAsRead(MessageEntryItem item) {
        // The caller's item is changed too, then written back whole under its id.
        item.setRead(true);
        save(item);
    }

    public synchronized void delete(MessageEntryItem item) {
        storage.deleteKey(key(item.getId()));
    }

    public synchronized void deleteAll() {
        storage.deleteSection(SECTION);
    }

    private void save(MessageEntryItem item) {
        storage.setValue(key(item.getId()), StorageValue.ofJson(item));
    }

    private static StorageKey key(String id) {
        return StorageKey.create(SECTION, id);
    }
}
