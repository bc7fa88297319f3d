package net.quaritor.mobicontrol.email;

import net.quaritor.mobicontrol.email.account.AccountType;

import java.util.Locale;

/**
 * The base type of email. For each email service there should be specific email type implementation.
 * @see AccountType
 */
public class EmailTypeBase {

    protected AccountType serviceType;

    protected EmailTypeBase() {

    }

    public void setServiceType(AccountType serviceType) {
        this.serviceType = serviceType;
    }

    public AccountType getServiceType() {
        return serviceType;
    }

    public String getLowerCaseDisplayName() {
        // The English locale keeps lowercasing independent of the device locale. This throws
        // NullPointerException if no service type was set.
        return serviceType.getDisplayName().toLowerCase(Locale.ENGLISH);
    }
}
