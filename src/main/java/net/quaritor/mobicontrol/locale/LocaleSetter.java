package net.quaritor.mobicontrol.locale;

/**
 * Service to set device Locale.
 */
public interface LocaleSetter {

    /**
     * Set the devices active Locale.
     * @param code the Locale code (ie 'en_US' or 'en')
     * @return true if the Locale was set successfully, else false
     */
    boolean setLocale(String code);

}
