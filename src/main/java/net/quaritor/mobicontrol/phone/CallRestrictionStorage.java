/*
 * Loads the call restriction configuration from the CallRestriction settings section, reading the
 * incoming and outgoing call and SMS entries as raw strings and bundling them into one
 * CallRestrictionSettings; it only reads and never writes.
 */
package net.quaritor.mobicontrol.phone;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

public class CallRestrictionStorage {

    /**
     * Fallback for any key whose stored value has no string.
     */
    private static final String NO_POLICY = "";
    private static final String SECTION = "CallRestriction";
    private static final StorageKey INCOMING_CALL = StorageKey.create(SECTION, "IncomingCall");
    private static final StorageKey OUTGOING_CALL = StorageKey.create(SECTION, "OutgoingCall");
    private static final StorageKey INCOMING_SMS = StorageKey.create(SECTION, "IncomingSms");
    private static final StorageKey OUTGOING_SMS = StorageKey.create(SECTION, "OutgoingSms");

    private final SettingsStorage storage;

    @Inject
    public CallRestrictionStorage(SettingsStorage storage) {
        this.storage = storage;
    }

    public CallRestrictionSettings read() {
        // Argument order is incoming call, outgoing call, incoming SMS, outgoing SMS; all four are
        // strings, so a swap against the constructor's parameter order would not be caught at
        // compile time.
        return new CallRestrictionSettings(
                storage.getValue(INCOMING_CALL).getString().or(NO_POLICY),
                storage.getValue(OUTGOING_CALL).getString().or(NO_POLICY),
                storage.getValue(INCOMING_SMS).getString().or(NO_POLICY),
                storage.getValue(OUTGOING_SMS).getString().or(NO_POLICY)
        );
    }
}
