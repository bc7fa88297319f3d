package net.quaritor.mobicontrol.email;

import java.util.Map;

/**
 * Reads the configurations of one e-mail account type from the settings.
 *
 * @see EmailReaderRegistry
 */
public interface EmailAccountTypeBinding {

    /**
     * @return the configured accounts by their id
     */
    Map<String, EmailTypeBase> getAccountMap();

    /**
     * Removes the stored configurations of this type.
     */
    void clearSettings();
}
