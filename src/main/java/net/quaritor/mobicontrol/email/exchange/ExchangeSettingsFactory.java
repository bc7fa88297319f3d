/*
 * Works out the user name and address an Exchange account is set up with. The factory hands out a
 * new SettingsResolver on each call. resolve() fills whichever of the two is empty from the other,
 * logs the outcome and wraps it in ExchangeUserSettings.
 */
package net.quaritor.mobicontrol.email.exchange;

import android.text.TextUtils;

import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Gives the resolver of the user settings an Exchange account is created with.
 */
public class ExchangeSettingsFactory {

    public SettingsResolver getSettingsResolver() {
        return new SettingsResolver();
    }

    /**
     * The platform needs both the user name and the address: a missing one is taken from the other,
     * the user name from the address and the address from a user name written as an address.
     */
    public static class SettingsResolver {
        public ExchangeUserSettings resolve(final String userName, final String emailAddress, final LogDispatcher logger) {
            String user = userName;
            String email = emailAddress;
            // The address is copied only when the user name has an '@' after its first character.
            // "jo@corp" becomes the address; "jo" or "@corp" do not, and the address stays empty.
            if (TextUtils.isEmpty(email) && user != null && user.indexOf('@') > 0) {
                email = user;
            }
            // Runs after the first step, so with both empty the user name stays empty. With an
            // empty user and the address "a@b", the user becomes "a@b".
            if (TextUtils.isEmpty(user)) {
                user = email;
            }
            logger.debugf("[ExchangeSettingsFactory][resolve] user: %s, email: %s", user, email);
            return new ExchangeUserSettings(user, email);
        }
    }
}
