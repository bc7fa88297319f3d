/*
 * Holds one POP3 or IMAP account and moves it between components as a Parcelable. Fields are
 * package-private so the config reader in this package can fill them directly. Other code mostly
 * gets getters, with setters only for the address and the two sets of credentials. writeToParcel()
 * writes the service type name, then arrays of strings, ints and booleans, and CREATOR reads them
 * back by index in the same order.
 */
package net.quaritor.mobicontrol.email.popimap.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.email.EmailTypeBase;
import net.quaritor.mobicontrol.email.account.AccountType;

/**
 * Settings of a POP3 or IMAP account as the EmailConfig settings give them; the service type is
 * the protocol. {@link PopImapConfigReader} fills it.
 */
public class PopImapAccount extends EmailTypeBase implements Parcelable {
    String id;
    /**
     * Defaults to the empty id, so an account built without a container id still has a non-null
     * one.
     */
    ContainerId containerId = ContainerId.empty();
    String emailAddress;
    String userName;
    String password;
    String outgoingUserName;
    String outgoingPassword;
    String incomingServerAddress;
    /**
     * Ports are plain ints, so an account with no port set reports 0.
     */
    int incomingServerPort;
    String outgoingServerAddress;
    int outgoingServerPort;
    int incomingAuthType;
    int outgoingAuthType;
    boolean useSsl;
    int incomingSslRequired;
    int outgoingSslRequired;
    boolean incomingAcceptAllCertificates;
    boolean outgoingAcceptAllCertificates;
    String signature;
    int emailMode;
    int syncInterval;
    String senderName;
    String accountName;
    int syncPeriod;

    public String getId() {
        return id;
    }

    public ContainerId getContainerId() {
        return containerId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * @return the login of the incoming server
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public String getOutgoingUserName() {
        return outgoingUserName;
    }

    public void setOutgoingUserName(final String outgoingUserName) {
        this.outgoingUserName = outgoingUserName;
    }

    public String getOutgoingPassword() {
        return outgoingPassword;
    }

    public void setOutgoingPassword(final String outgoingPassword) {
        this.outgoingPassword = outgoingPassword;
    }

    public String getIncomingServerAddress() {
        return incomingServerAddress;
    }

    public int getIncomingServerPort() {
        return incomingServerPort;
    }

    public String getOutgoingServerAddress() {
        return outgoingServerAddress;
    }

    public int getOutgoingServerPort() {
        return outgoingServerPort;
    }

    /**
     * @return 0 when the incoming server takes no login, 1 when it takes a password
     */
    public int getIncomingAuthType() {
        return incomingAuthType;
    }

    public int getOutgoingAuthType() {
        return outgoingAuthType;
    }

    public boolean isUseSsl() {
        return useSsl;
    }

    public int getIncomingSslRequired() {
        return incomingSslRequired;
    }

    public int getOutgoingSslRequired() {
        return outgoingSslRequired;
    }

    public boolean isIncomingAcceptAllCertificates() {
        return incomingAcceptAllCertificates;
    }

    public boolean isOutgoingAcceptAllCertificates() {
        return outgoingAcceptAllCertificates;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * @return 1 when the user may create such accounts, 2 when the user may change them
     */
    public int getEmailMode() {
        return emailMode;
    }

    public int getSyncInterval() {
        return syncInterval;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getAccountName() {
        return accountName;
    }

    public int getSyncPeriod() {
        return syncPeriod;
    }

    @Override
    public String toString() {
        // Gives only the id, type, address, incoming server and container; user names and
        // passwords are left out of the text.
        return "PopImapAccount{id='" + id + "', type=" + getServiceType() + ", email='" + emailAddress
                + "', incoming='" + incomingServerAddress + "', container=" + containerId + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The type goes first, by enum name or null. CREATOR maps it back with
        // AccountType.valueOf(), which throws IllegalArgumentException on a name the enum lacks.
        dest.writeString(getServiceType() == null ? null : getServiceType().name());
        // 12 strings in slots 0 to 11: id, container id, address, incoming user and password,
        // outgoing user and password, both server addresses, signature, sender and account name.
        // Adding a field means appending it here and reading the same slot in CREATOR.
        dest.writeStringArray(new String[]{id, containerId.getId(), emailAddress, userName, password, outgoingUserName,
                outgoingPassword, incomingServerAddress, outgoingServerAddress, signature, senderName, accountName});
        // 9 ints in slots 0 to 8, from the two ports through the sync period.
        dest.writeIntArray(new int[]{incomingServerPort, outgoingServerPort, incomingAuthType, outgoingAuthType,
                incomingSslRequired, outgoingSslRequired, emailMode, syncInterval, syncPeriod});
        // 3 booleans: useSsl, then incoming and outgoing accept-all-certificates.
        dest.writeBooleanArray(new boolean[]{useSsl, incomingAcceptAllCertificates, outgoingAcceptAllCertificates});
    }

    /**
     * Android looks up this public static CREATOR field to unparcel accounts. It starts from a
     * plain new PopImapAccount and overwrites every field.
     */
    public static final Creator<PopImapAccount> CREATOR = new Creator<PopImapAccount>() {
        @Override
        public PopImapAccount createFromParcel(final Parcel source) {
            final PopImapAccount account = new PopImapAccount();
            // The four reads must stay in write order: the type string, then the string, int and
            // boolean arrays.
            final String type = source.readString();
            account.setServiceType(type == null ? null : AccountType.valueOf(type));
            final String[] s = source.createStringArray();
            final int[] i = source.createIntArray();
            final boolean[] b = source.createBooleanArray();
            account.id = s[0];
            account.containerId = ContainerId.of(s[1]);
            account.emailAddress = s[2];
            account.userName = s[3];
            account.password = s[4];
            account.outgoingUserName = s[5];
            account.outgoingPassword = s[6];
            account.incomingServerAddress = s[7];
            account.outgoingServerAddress = s[8];
            account.signature = s[9];
            account.senderName = s[10];
            account.accountName = s[11];
            // Int slots follow the write order: ports at 0 and 1, auth types at 2 and 3, SSL
            // requirements at 4 and 5, then mode, interval and period at 6 to 8.
            account.incomingServerPort = i[0];
            account.outgoingServerPort = i[1];
            account.incomingAuthType = i[2];
            account.outgoingAuthType = i[3];
            account.incomingSslRequired = i[4];
            account.outgoingSslRequired = i[5];
            account.emailMode = i[6];
            account.syncInterval = i[7];
            account.syncPeriod = i[8];
            account.useSsl = b[0];
            account.incomingAcceptAllCertificates = b[1];
            account.outgoingAcceptAllCertificates = b[2];
            return account;
        }

        @Override
        public PopImapAccount[] newArray(final int size) {
            return new PopImapAccount[size];
        }
    };
}
