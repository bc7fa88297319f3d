/*
 * Immutable key for an account's stored settings. getAccountId returns the bare section when the
 * container is null or empty, and otherwise the section with the container appended as a storage
 * subkey.
 */
package net.quaritor.mobicontrol.email.popimap;

import android.text.TextUtils;

import net.quaritor.mobicontrol.settings.StorageKey;

public final class EmailAccountKey {
    private final String section;
    private final String email;
    private final String container;

    public EmailAccountKey(String section, String email, String container) {
        this.section = section;
        this.email = email;
        this.container = container;
    }

    public String getEmail() {
        return email;
    }

    public String getContainer() {
        return container;
    }

    public String getAccountId() {
        if (TextUtils.isEmpty(container)) {
            return section;
        } else {
            return StorageKey.create(section).withSubKey(container).toString();
        }
    }
}
