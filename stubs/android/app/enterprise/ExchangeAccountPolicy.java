// Stand-in for Samsung's Exchange ActiveSync account policy (android.app.enterprise.ExchangeAccountPolicy),
// which no registry serves. It keeps the accounts and settings it is given (AccountStore); an account is
// found by its name, user name and address. The device's ActiveSync id is made once per run.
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

    public long addNewAccount(final String accountName, final String userName, final String emailAddress,
                              final String serverAddress, final int port, final int connectionTimeout,
                              final boolean ssl, final String senderAddress, final String password,
                              final String signature, final boolean acceptAllCertificates, final boolean alwaysVibrate,
                              final String domain, final boolean silentMode, final boolean emailSync,
                              final boolean calendarSync, final String accountType, final String mailbox,
                              final int pastDaysToSync, final int syncInterval, final int syncScheduleStart,
                              final int syncScheduleEnd, final int peakDaysStart, final int peakDaysEnd,
                              final int peakDays, final int maxTruncationSize, final boolean defaultAccount,
                              final int retry, final int backoffTime, final byte[] certificate,
                              final String certificatePassword) {
        final long id = addNewAccount(accountName, userName, emailAddress, serverAddress, port, connectionTimeout, ssl,
                senderAddress, password, signature, acceptAllCertificates, alwaysVibrate, domain, silentMode, emailSync,
                calendarSync, accountType, mailbox);
        setPastDaysToSync(pastDaysToSync, id);
        setSyncInterval(syncInterval, id);
        accounts.set(id, "syncSchedule", syncScheduleStart + "-" + syncScheduleEnd);
        accounts.set(id, "peakDays", peakDaysStart + "-" + peakDaysEnd + "/" + peakDays);
        accounts.set(id, "maxTruncationSize", maxTruncationSize);
        accounts.set(id, "default", defaultAccount);
        accounts.set(id, "retry", retry);
        accounts.set(id, "backoffTime", backoffTime);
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

    public long getAccountId(final String accountName, final String userName, final String emailAddress) {
        return accounts.find(accountName, userName, emailAddress, false);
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
