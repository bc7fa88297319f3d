/*
 * Unchangeable pair of the resolved user name and address; the package-private constructor keeps
 * construction to code in this package, such as the settings resolver.
 */
package net.quaritor.mobicontrol.email.exchange;

/**
 * The user name and e-mail address an Exchange account is created with.
 */
public final class ExchangeUserSettings {
    private final String userName;
    private final String emailAddress;

    ExchangeUserSettings(final String userName, final String emailAddress) {
        this.userName = userName;
        this.emailAddress = emailAddress;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }
}
