/*
 * Reads restriction entries from settings storage. Each entry sits under the account id prefix
 * from EmailAccountKey as an indexed list with a count key and per-index id, forwarding and HTML
 * fields. findRestrictionFor scans that list for an entry id equal to the given unique id and
 * builds the settings from the same index.
 */
package net.quaritor.mobicontrol.email.popimap;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

public class EmailRestrictionStorage {
    private static final String KEY_ACCOUNT_COUNT = "accountCount";
    private static final String KEY_ID = "id";
    private static final String KEY_ALLOW_FORWARDING = "allowForwarding";
    private static final String KEY_ALLOW_HTML = "allowHTML";

    private final SettingsStorage configStore;
    private final LogDispatcher logger;

    @Inject
    public EmailRestrictionStorage(SettingsStorage configStore, LogDispatcher logger) {
        this.configStore = configStore;
        this.logger = logger;
    }

    public Optional<EmailAddressRestrictionSettings> findRestrictionFor(EmailAccountKey key, String uniqueId) {

        Optional<EmailAddressRestrictionSettings> result;
        String accountId = key.getAccountId();
        // A missing count becomes 0, so the loop is skipped and the result is absent.
        int accountCount = configStore.getValue(StorageKey.create(accountId, KEY_ACCOUNT_COUNT)).getInteger().or(0);
        boolean fieldFound = false;
        int i = 0;
        // i is declared outside the loop so that after break it still holds the matching index
        // used below.
        for (; i < accountCount; ++i) {
            // Check whether this entry has the requested id
            final Optional<String> id = getStringField(accountId, KEY_ID, i);
            // Exact, case-sensitive comparison, and the first matching index wins.
            if (id.or("").equals(uniqueId)) {
                fieldFound = true;
                break;
            }
        }
        if (fieldFound) {
            // The address comes from the key, not from storage.
            String emailAddress = key.getEmail();
            // Missing forwarding or HTML flags default to allowed.
            boolean forward = getBooleanField(accountId, KEY_ALLOW_FORWARDING, i).or(true);
            boolean html = getBooleanField(accountId, KEY_ALLOW_HTML, i).or(true);
            result = Optional.of(new EmailAddressRestrictionSettings(emailAddress, forward, html));
        } else {
            logger.errorf("[EmailRestrictionStorage][get] No matching field for mobiControlId [%s]", uniqueId);
            result = Optional.absent();
        }
        return result;
    }

    /**
     * The key combines the account prefix, the field name and the entry index.
     */
    private Optional<String> getStringField(String prefix, String name, int index) {
        return configStore.getValue(StorageKey.create(prefix, name).withIndex(index)).getString();
    }

    private Optional<Boolean> getBooleanField(String prefix, String name, int index) {
        return configStore.getValue(StorageKey.create(prefix, name).withIndex(index)).getBoolean();
    }


}
