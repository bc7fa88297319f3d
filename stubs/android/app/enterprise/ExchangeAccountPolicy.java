// Stand-in for Samsung's Exchange ActiveSync account policy (android.app.enterprise.ExchangeAccountPolicy),
// which no registry serves. It keeps the accounts and settings it is given (AccountStore); an account is
// found by its domain, user name and server. The device's ActiveSync id is made once per run.
package android.app.enterprise;

import java.util.UUID;

public class ExchangeAccountPolicy {

    private final AccountStore accounts = new AccountStore();
    private final String deviceId = UUID.randomUUID().toString().replace("-", "");

    public long addNewAccount(final String accountName, final String userName, final String emailAddress,
                              final String serverAddress, final int port, final int connectionTimeout,
                              final boolean ssl, final String senderAddress, final String password,
                              final String signature, final boolean acceptAllCertificates, final boolean alwaysVibrate,
                              final String domain, final boolean silentMode, final boolean emailSync,
                              final boolean calendarSync, final String accountType, final String mailbox) {
        final Account account = accounts.add();
        account.name = accountName;
        account.userName = userName;
        account.emailAddress = emailAddress;
        account.server = serverAddress;
        account.settings.put("port", port);
        account.settings.put("connectionTimeout", connectionTimeout);
        account.settings.put("ssl", ssl);
        account.settings.put("senderAddress", senderAddress);
        account.settings.put("password", password);
        account.settings.put("signature", signature);
        account.settings.put("acceptAllCertificates", acceptAllCertificates);
        account.settings.put("alwaysVibrate", alwaysVibrate);
        account.settings.put("domain", domain);
        account.settings.put("silentMode", silentMode);
        account.settings.put("emailSync", emailSync);
        account.settings.put("calendarSync", calendarSync);
        account.settings.put("accountType", accountType);
        account.settings.put("mailbox", mailbox);
        return account.id;
    }

    /** The full form, in the order its caller (the agent's MDM 2 Exchange manager) passes the values. */
    public long addNewAccount(final String accountName, final String emailAddress, final String userName,
                              final String domain, final int pastDaysToSync, final int syncInterval,
                              final boolean defaultAccount, final String senderName, final String protocolVersion,
                              final String signature, final boolean alwaysVibrate, final boolean silentMode,
                              final String serverAddress, final boolean sslRequired, final boolean useSsl,
                              final boolean acceptAllCertificates, final String password, final String serverPathPrefix,
                              final int peakStartTime, final int peakEndTime, final int peakDays,
                              final int offPeakSyncSchedule, final int roamingSchedule, final int retrievalSize,
                              final int maxTruncationSize, final int calendarAge, final boolean emailSync,
                              final int retry, final int calendarSync, final byte[] certificate,
                              final String certificatePassword) {
        final long id = addNewAccount(accountName, userName, emailAddress, serverAddress, 0, 0, sslRequired,
                senderName, password, signature, acceptAllCertificates, alwaysVibrate, domain, silentMode, emailSync,
                calendarSync != 0, null, serverPathPrefix);
        setPastDaysToSync(pastDaysToSync, id);
        setSyncInterval(syncInterval, id);
        accounts.set(id, "default", defaultAccount);
        accounts.set(id, "protocolVersion", protocolVersion);
        accounts.set(id, "useSsl", useSsl);
        setSyncPeakTimings(peakStartTime, peakEndTime, peakDays, id);
        accounts.set(id, "offPeakSyncSchedule", offPeakSyncSchedule);
        accounts.set(id, "roamingSchedule", roamingSchedule);
        accounts.set(id, "retrievalSize", retrievalSize);
        accounts.set(id, "maxTruncationSize", maxTruncationSize);
        accounts.set(id, "calendarAge", calendarAge);
        accounts.set(id, "retry", retry);
        accounts.set(id, "certificate", certificate);
        accounts.set(id, "certificatePassword", certificatePassword);
        return id;
    }

    public boolean deleteAccount(final long accountId) {
        return accounts.delete(accountId);
    }

    /** The account of that id, or null. */
    public Account getAccountDetails(final long accountId) {
        return accounts.get(accountId);
    }

    /** The account of that domain, user and server, or -1. */
    public long getAccountId(final String domain, final String userName, final String serverAddress) {
        return accounts.find(domain, userName, serverAddress, false);
    }

    /** Answers the account's id, or -1 for an account it does not hold. */
    public long setAccountBaseParameters(final String accountName, final String userName, final String emailAddress,
                                         final String serverAddress, final long accountId) {
        final Account account = accounts.get(accountId);
        if (account == null) {
            return AccountStore.NO_ACCOUNT;
        }
        account.name = accountName;
        account.userName = userName;
        account.emailAddress = emailAddress;
        account.server = serverAddress;
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Only records the request through DeviceState, so no broadcast goes out; Samsung's sends one
     * so that the device learns the Exchange accounts have changed.
     */
    public void sendAccountsChangedBroadcast() {
        DeviceState.request("exchangeAccountsChanged");
    }

    public boolean setAcceptAllCertificates(final boolean enable, final long accountId) {
        return accounts.set(accountId, "acceptAllCertificates", enable);
    }

    public boolean setAccountName(final String name, final long accountId) {
        final Account account = accounts.get(accountId);
        if (account != null) {
            account.name = name;
        }
        return account != null;
    }

    public boolean setAlwaysVibrateOnEmailNotification(final boolean enable, final long accountId) {
        return accounts.set(accountId, "alwaysVibrate", enable);
    }

    public boolean setSilentVibrateOnEmailNotification(final boolean enable, final long accountId) {
        return accounts.set(accountId, "silentMode", enable);
    }

    public boolean setDataSyncs(final boolean email, final boolean contacts, final boolean calendar, final boolean tasks,
                                final long accountId) {
        return accounts.set(accountId, "emailSync", email) && accounts.set(accountId, "contactsSync", contacts)
                && accounts.set(accountId, "calendarSync", calendar) && accounts.set(accountId, "tasksSync", tasks);
    }

    public boolean setPassword(final String password, final long accountId) {
        return accounts.set(accountId, "password", password);
    }

    public boolean setPastDaysToSync(final int days, final long accountId) {
        return accounts.set(accountId, "pastDaysToSync", days);
    }

    public boolean setSSL(final boolean enable, final long accountId) {
        return accounts.set(accountId, "ssl", enable);
    }

    public boolean setSenderName(final String senderName, final long accountId) {
        return accounts.set(accountId, "senderName", senderName);
    }

    public boolean setSignature(final String signature, final long accountId) {
        return accounts.set(accountId, "signature", signature);
    }

    public boolean setSyncInterval(final int minutes, final long accountId) {
        return accounts.set(accountId, "syncInterval", minutes);
    }

    public boolean setSyncPeakTimings(final int peakStart, final int peakEnd, final int peakDays, final long accountId) {
        return accounts.set(accountId, "syncPeakTimings", peakStart + "/" + peakEnd + "/" + peakDays);
    }

    public boolean setSyncSchedules(final int peakInterval, final int pastDays, final int syncInterval,
                                    final long accountId) {
        return accounts.set(accountId, "peakInterval", peakInterval) && setPastDaysToSync(pastDays, accountId)
                && setSyncInterval(syncInterval, accountId);
    }
}
