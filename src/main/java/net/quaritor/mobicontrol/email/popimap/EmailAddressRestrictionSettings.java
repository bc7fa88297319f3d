/*
 * Immutable value holding, for one email address, whether mail forwarding and HTML mail are
 * allowed. EmailRestrictionStorage builds it from stored fields, and EmailRestrictions looks it up
 * by exact address.
 */
package net.quaritor.mobicontrol.email.popimap;

public class EmailAddressRestrictionSettings {
    private final String emailAddress;
    private final boolean emailForwardingAllowed;
    private final boolean htmlEmailAllowed;

    public EmailAddressRestrictionSettings(String emailAddress, boolean emailForwardingAllowed, boolean htmlEmailAllowed) {
        this.emailAddress = emailAddress;
        this.emailForwardingAllowed = emailForwardingAllowed;
        this.htmlEmailAllowed = htmlEmailAllowed;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public boolean isEmailForwardingAllowed() {
        return emailForwardingAllowed;
    }

    public boolean isHtmlEmailAllowed() {
        return htmlEmailAllowed;
    }

    /**
     * Prints all three fields with the address quoted, for example
     * EmailAddressRestrictionSettings{emailAddress='a@b', emailForwardingAllowed=true,
     * htmlEmailAllowed=false}.
     */
    @Override
    public String toString() {
        return "EmailAddressRestrictionSettings{"
                + "emailAddress=\'" + emailAddress + '\''
                + ", emailForwardingAllowed=" + emailForwardingAllowed
                + ", htmlEmailAllowed=" + htmlEmailAllowed
                + '}';
    }
}
