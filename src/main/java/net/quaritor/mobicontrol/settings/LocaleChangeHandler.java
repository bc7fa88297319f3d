/*
 * Forwards a locale to MotorolaSettingsService and always returns true, without checking the
 * outcome of the service call.
 */
package net.quaritor.mobicontrol.settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.locale.LocaleSetter;

public class LocaleChangeHandler implements LocaleSetter {
    private final MotorolaSettingsService settingsService;

    @Inject
    public LocaleChangeHandler(final MotorolaSettingsService settingsService) {
        this.settingsService = settingsService;
    }

    @Override
    public boolean setLocale(final String locale) {
        settingsService.setLocale(locale);
        return true;
    }
}
