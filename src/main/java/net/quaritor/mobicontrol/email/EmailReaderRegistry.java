package net.quaritor.mobicontrol.email;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * An entry point for email service registry.
 * The registry can read all the email service configurator.
 * @see EmailAccountTypeBinding
 */
public class EmailReaderRegistry {
    private final Map<AccountType, EmailAccountTypeBinding> readers;
    private final LogDispatcher logger;

    @Inject
    public EmailReaderRegistry(@NotNull Map<AccountType, EmailAccountTypeBinding> readers,
                               @NotNull LogDispatcher logger) {
        this.readers = readers;
        this.logger = logger;
    }

    /**
     * Calls read methods from all registered readers and returns the result in the map object.
     */
    public Map<AccountType, Map<String, EmailTypeBase>> readAll() {
        Map<AccountType, Map<String, EmailTypeBase>> result = new HashMap<>();
        for(Map.Entry<AccountType, EmailAccountTypeBinding> it : readers.entrySet()) {
            // Keys come from the readers map, so each type is seen once and gets a fresh map here.
            Map<String, EmailTypeBase> emailContainerById = result.get(it.getKey());
            if (emailContainerById == null) {
                emailContainerById = new HashMap<>();
                result.put(it.getKey(), emailContainerById);
            }
            // Entries are copied into the registry's own map. Adding or removing entries in the
            // result leaves the binding's map unchanged.
            emailContainerById.putAll(it.getValue().getAccountMap());
        }
        return result;
    }

    /**
     * Reads configs of the given email type.
     * @param serviceType given email type;
     * @return returns a map of all the read configs by an account id for the given email type.
     */
    public Map<String, EmailTypeBase> readAllForType(@NotNull AccountType serviceType) {
        EmailAccountTypeBinding reader = readers.get(serviceType);
        // An unknown type yields an empty, unmodifiable map rather than null.
        if (reader == null) {
            logger.warningf("[%s][readAll] No reader was found for requested '%s' email type.",
                    getClass().getSimpleName(), serviceType.name());
            return Collections.emptyMap();
        }
        // Unlike readAll, this returns the binding's map itself, not a copy.
        return reader.getAccountMap();
    }

    /**
     * Reads requested email configs types.
     * @param serviceTypes given varargs of requested email configs types
     * @return returns a map of all the read configs by an account id for the given email types.
     */
    public Map<AccountType, Map<String, EmailTypeBase>> readAllForTypes(@NotNull AccountType... serviceTypes) {
        Map<AccountType, Map<String, EmailTypeBase>> result = new HashMap<>();
        // A repeated type overwrites the same key. Types without a reader still appear as keys,
        // mapped to an empty map.
        for(AccountType type : serviceTypes) {
            result.put(type, readAllForType(type));
        }
        return result;
    }

    public void resetAll() {
        for(EmailAccountTypeBinding it : readers.values()) {
            it.clearSettings();
        }
    }
}
