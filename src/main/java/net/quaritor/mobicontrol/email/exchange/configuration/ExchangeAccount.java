/*
 * Carries the device mail client's Exchange settings as a Parcelable and sets its service type to
 * EXCHANGE on construction. It adds client-side options to the base settings. writeToParcel()
 * packs the service type name, then three arrays of strings, ints and booleans. CREATOR reads them
 * back in the same order and assigns each slot by index, so the two methods must change together.
 */
package net.quaritor.mobicontrol.email.exchange.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import net.quaritor.mobicontrol.email.account.AccountType;

/**
 * Settings of an Exchange account for the device's own mail client. It travels in bundles between
 * the pending action screen and the account manager.
 */
public class ExchangeAccount extends BaseExchangeAccount implements Parcelable {
    private boolean acceptAllCertificates;
    private boolean defaultAccount;
    private boolean sslEnabled;
    private boolean tlsEnabled;
    private boolean vibrateAlways;
    private boolean vibrateWhenSilent;
    private int syncInterval;
    private String protocolVersion;
    private String senderName;
    private String serverPathPrefix;
    private String signature;
    private boolean allowForwarding;

    public ExchangeAccount() {
        // Both this constructor and create() start from this type; CREATOR later replaces it with
        // whatever type was parceled, which may be null.
        setServiceType(AccountType.EXCHANGE);
    }

    /**
     * @return an account that holds only the address and the container
     */
    public static ExchangeAccount create(final String emailAddress, final String containerId) {
        // Everything but the address and the container keeps its Java default: null strings, zero
        // ints and false flags.
        final ExchangeAccount account = new ExchangeAccount();
        account.setEmailAddress(emailAddress);
        account.setContainerId(containerId);
        return account;
    }

    public boolean isAcceptAllCertificates() {
        return acceptAllCertificates;
    }

    public void setAcceptAllCertificates(final boolean acceptAllCertificates) {
        this.acceptAllCertificates = acceptAllCertificates;
    }

    public boolean isDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(final boolean defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    public boolean isSslEnabled() {
        return sslEnabled;
    }

    public void setSslEnabled(final boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public boolean isTlsEnabled() {
        return tlsEnabled;
    }

    public void setTlsEnabled(final boolean tlsEnabled) {
        this.tlsEnabled = tlsEnabled;
    }

    public boolean isVibrateAlways() {
        return vibrateAlways;
    }

    public void setVibrateAlways(final boolean vibrateAlways) {
        this.vibrateAlways = vibrateAlways;
    }

    public boolean isVibrateWhenSilent() {
        return vibrateWhenSilent;
    }

    public void setVibrateWhenSilent(final boolean vibrateWhenSilent) {
        this.vibrateWhenSilent = vibrateWhenSilent;
    }

    public int getSyncInterval() {
        return syncInterval;
    }

    public void setSyncInterval(final int syncInterval) {
        this.syncInterval = syncInterval;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(final String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(final String senderName) {
        this.senderName = senderName;
    }

    public String getServerPathPrefix() {
        return serverPathPrefix;
    }

    public void setServerPathPrefix(final String serverPathPrefix) {
        this.serverPathPrefix = serverPathPrefix;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(final String signature) {
        this.signature = signature;
    }

    public void setAllowForwarding(final boolean allowForwarding) {
        this.allowForwarding = allowForwarding;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The enum is written by name, or null when no type is set. CREATOR turns it back with
        // valueOf(), which throws IllegalArgumentException for a name AccountType lacks.
        dest.writeString(getServiceType() == null ? null : getServiceType().name());
        // 17 strings in slots 0 to 16: id, container id, domain, server, user, password, address,
        // display name, raw peak days, certificate issuer and serial, both hashes, then protocol,
        // sender, path prefix and signature. A new field must be appended here and read at the
        // same index in CREATOR, because inserting it shifts every later slot.
        dest.writeStringArray(new String[]{getId(), getContainer().getId(), getDomain(), getServer(), getUserName(),
                getPassword(), getEmailAddress(), getDisplayName(), peakDays,
                getCertificateIssuer(), getCertificateSerial(), getStoredHash(), getCalculatedHash(),
                protocolVersion, senderName, serverPathPrefix, signature});
        // 8 ints in slots 0 to 7, ending with syncInterval at slot 7.
        dest.writeIntArray(new int[]{getEmailAgeFilter(), getOffPeakSyncSchedule(), getPeakSyncSchedule(),
                getPeakStartTime(), getPeakEndTime(), getCalendarAgeFilter(), getEmailTruncationSize(), syncInterval});
        // 11 booleans in slots 0 to 10: the four base flags first, then the seven client flags,
        // ending with allowForwarding at slot 10.
        dest.writeBooleanArray(new boolean[]{isRoamingSyncEnabled(), isCalendarSyncEnabled(), isHtmlEmailAllowed(),
                isSimpleSyncEnabled(), acceptAllCertificates, defaultAccount, sslEnabled, tlsEnabled, vibrateAlways,
                vibrateWhenSilent, allowForwarding});
    }

    /**
     * Android looks up this public static field named CREATOR by reflection to rebuild accounts
     * from a parcel.
     */
    public static final Creator<ExchangeAccount> CREATOR = new Creator<ExchangeAccount>() {
        @Override
        public ExchangeAccount createFromParcel(final Parcel source) {
            final ExchangeAccount account = new ExchangeAccount();
            // Reads must follow the write order exactly: the type string, then the string, int and
            // boolean arrays.
            final String type = source.readString();
            account.setServiceType(type == null ? null : AccountType.valueOf(type));
            final String[] s = source.createStringArray();
            final int[] i = source.createIntArray();
            final boolean[] b = source.createBooleanArray();
            account.setId(s[0]);
            // The container id goes through setContainerId(), so a null or empty id becomes
            // ContainerId.empty() again.
            account.setContainerId(s[1]);
            account.setDomain(s[2]);
            account.setServer(s[3]);
            account.setUserName(s[4]);
            account.setPassword(s[5]);
            account.setEmailAddress(s[6]);
            account.setDisplayName(s[7]);
            // Restores the raw comma list; getPeakDays() splits it again on demand.
            account.setPeakDays(s[8]);
            account.setCertificateIssuer(s[9]);
            account.setCertificateSerial(s[10]);
            account.setStoredHash(s[11]);
            account.setCalculatedHash(s[12]);
            // Fields of this class are assigned directly rather than through their setters.
            account.protocolVersion = s[13];
            account.senderName = s[14];
            account.serverPathPrefix = s[15];
            account.signature = s[16];
            account.setEmailAgeFilter(i[0]);
            account.setOffPeakSyncSchedule(i[1]);
            account.setPeakSyncSchedule(i[2]);
            account.setPeakStartTime(i[3]);
            account.setPeakEndTime(i[4]);
            account.setCalendarAgeFilter(i[5]);
            account.setEmailTruncationSize(i[6]);
            account.syncInterval = i[7];
            account.setRoamingSyncEnabled(b[0]);
            account.setCalendarSyncEnabled(b[1]);
            account.setHtmlEmailAllowed(b[2]);
            account.setSimpleSyncEnabled(b[3]);
            account.acceptAllCertificates = b[4];
            account.defaultAccount = b[5];
            account.sslEnabled = b[6];
            account.tlsEnabled = b[7];
            account.vibrateAlways = b[8];
            account.vibrateWhenSilent = b[9];
            account.allowForwarding = b[10];
            return account;
        }

        @Override
        public ExchangeAccount[] newArray(final int size) {
            return new ExchangeAccount[size];
        }
    };
}
