/*
 * Keeps the NitroDesk Exchange settings on top of the shared ones: two sizes, a license key and a
 * suppression flag kept as the raw text from the settings. The flag is parsed only when
 * isSetSuppressions() is asked. matchesAccountFields() compares four fields with an existing
 * account's values.
 */
package net.quaritor.mobicontrol.email.exchange.configuration;

import net.quaritor.mobicontrol.settings.StorageValue;

/**
 * Settings of an Exchange account that the NitroDesk TouchDown mail app serves.
 */
public class NitrodeskAccount extends BaseExchangeAccount {
    private int emailHtmlSize;
    private int fileAttachmentSize;
    private String licenseKey;
    private String suppressFeature;

    public int getEmailHtmlSize() {
        return emailHtmlSize;
    }

    public void setEmailHtmlSize(final int emailHtmlSize) {
        this.emailHtmlSize = emailHtmlSize;
    }

    public int getFileAttachmentSize() {
        return fileAttachmentSize;
    }

    public void setFileAttachmentSize(final int fileAttachmentSize) {
        this.fileAttachmentSize = fileAttachmentSize;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(final String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public void setSuppressFeature(final String suppressFeature) {
        this.suppressFeature = suppressFeature;
    }

    /**
     * @return whether the suppression setting is on, read as the settings read a flag
     */
    public boolean isSetSuppressions() {
        // Parsing happens on each call; a missing value, or one that gives no boolean, yields
        // false.
        return StorageValue.ofString(suppressFeature).getBoolean().or(false);
    }

    /**
     * @return the device id the mail app is to register with; the settings hold none of the account's
     * own, so null: the agent's id is used
     */
    public String getDeviceId() {
        return null;
    }

    /**
     * @return whether the mail app already holds this account: same server, user, address and domain
     */
    public boolean matchesAccountFields(final String server, final String userName, final String email, final String domain) {
        return same(getServer(), server) && same(getUserName(), userName) && same(getEmailAddress(), email)
                && same(getDomain(), domain);
    }

    private static boolean same(final String mine, final String theirs) {
        // Null and "" count as equal and case is ignored: "MAIL" matches "mail", and a null domain
        // matches an empty one.
        return (mine == null ? "" : mine).equalsIgnoreCase(theirs == null ? "" : theirs);
    }
}
