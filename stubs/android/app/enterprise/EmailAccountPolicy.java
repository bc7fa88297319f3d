// Stand-in for Samsung's POP/IMAP account policy (android.app.enterprise.EmailAccountPolicy), which no
// registry serves. It keeps the accounts and settings it is given (AccountStore); an account is found by
// its address or login, incoming server and protocol.
package android.app.enterprise;

public class EmailAccountPolicy {

    private final AccountStore accounts = new AccountStore();

    public long addNewAccount(final String emailAddress, final String incomingProtocol, final String incomingServer,
                              final int incomingPort, final String incomingLogin, final String incomingPassword,
                              final String outgoingProtocol, final String outgoingServer, final int outgoingPort,
                              final String outgoingLogin, final String outgoingPassword) {
        // Only kept in the store; no account is created in the device email app, as the real
        // policy would do.
        final Account account = accounts.add();
        account.name = emailAddress;
        account.emailAddress = emailAddress;
        account.userName = incomingLogin;
        account.server = incomingServer;
        account.protocol = incomingProtocol;
        account.settings.put("incomingPort", incomingPort);
        account.settings.put("incomingPassword", incomingPassword);
        account.settings.put("outgoingProtocol", outgoingProtocol);
        account.settings.put("outgoingServer", outgoingServer);
        account.settings.put("outgoingPort", outgoingPort);
        account.settings.put("outgoingLogin", outgoingLogin);
        account.settings.put("outgoingPassword", outgoingPassword);
        return account.id;
    }

    public long addNewAccount(final String emailAddress, final String incomingProtocol, final String incomingServer,
                              final int incomingPort, final String incomingLogin, final String incomingPassword,
                              final String outgoingProtocol, final String outgoingServer, final int outgoingPort,
                              final String outgoingLogin, final String outgoingPassword, final boolean incomingSsl,
                              final boolean incomingAcceptAllCertificates, final boolean outgoingSsl,
                              final boolean outgoingAcceptAllCertificates, final boolean alwaysVibrate,
                              final boolean silentVibrate, final String signature, final boolean defaultAccount) {
        final long id = addNewAccount(emailAddress, incomingProtocol, incomingServer, incomingPort, incomingLogin,
                incomingPassword, outgoingProtocol, outgoingServer, outgoingPort, outgoingLogin, outgoingPassword);
        setInComingServerSSL(incomingSsl, id);
        setInComingServerAcceptAllCertificates(incomingAcceptAllCertificates, id);
        setOutGoingServerSSL(outgoingSsl, id);
        setOutGoingServerAcceptAllCertificates(outgoingAcceptAllCertificates, id);
        setAlwaysVibrateOnEmailNotification(alwaysVibrate, id);
        setSilentVibrateOnEmailNotification(silentVibrate, id);
        setSignature(signature, id);
        accounts.set(id, "default", defaultAccount);
        return id;
    }

    public boolean deleteAccount(final long accountId) {
        return accounts.delete(accountId);
    }

    /** The account with that address or login, incoming server and protocol, or -1. */
    public long getAccountId(final String addressOrLogin, final String incomingServer, final String protocol) {
        return accounts.find(addressOrLogin, incomingServer, protocol, true);
    }

    /** Drops the account still waiting for the user that has this address, server and protocol. */
    public boolean removePendingAccount(final String emailAddress, final String incomingServer, final String protocol) {
        // The store has no pending state, so this removes any stored account that matches, pending
        // or not.
        return accounts.delete(accounts.find(emailAddress, incomingServer, protocol, true));
    }

    public void sendAccountsChangedBroadcast() {
        // Only recorded; no broadcast is sent, so nothing learns of the changed accounts, unlike
        // the real policy.
        DeviceState.request("emailAccountsChanged");
    }

    public boolean setAlwaysVibrateOnEmailNotification(final boolean enable, final long accountId) {
        return accounts.set(accountId, "alwaysVibrate", enable);
    }

    public boolean setSilentVibrateOnEmailNotification(final boolean enable, final long accountId) {
        return accounts.set(accountId, "silentVibrate", enable);
    }

    public boolean setInComingServerAcceptAllCertificates(final boolean enable, final long accountId) {
        return accounts.set(accountId, "incomingAcceptAllCertificates", enable);
    }

    public boolean setInComingServerPathPrefix(final String prefix, final long accountId) {
        return accounts.set(accountId, "incomingPathPrefix", prefix);
    }

    public boolean setInComingServerSSL(final boolean enable, final long accountId) {
        return accounts.set(accountId, "incomingSsl", enable);
    }

    public boolean setOutGoingServerAcceptAllCertificates(final boolean enable, final long accountId) {
        return accounts.set(accountId, "outgoingAcceptAllCertificates", enable);
    }

    public boolean setOutGoingServerPathPrefix(final String prefix, final long accountId) {
        return accounts.set(accountId, "outgoingPathPrefix", prefix);
    }

    public boolean setOutGoingServerSSL(final boolean enable, final long accountId) {
        return accounts.set(accountId, "outgoingSsl", enable);
    }

    public boolean setSignature(final String signature, final long accountId) {
        return accounts.set(accountId, "signature", signature);
    }

    public boolean setSenderName(final String senderName, final long accountId) {
        return accounts.set(accountId, "senderName", senderName);
    }

    public boolean setAccountName(final String accountName, final long accountId) {
        return accounts.set(accountId, "accountName", accountName);
    }

    public boolean setSyncPeriod(final int days, final long accountId) {
        return accounts.set(accountId, "syncPeriod", days);
    }

    public boolean setCreateMode(final boolean enable, final long accountId) {
        return accounts.set(accountId, "createMode", enable);
    }

    public boolean setUpdateMode(final boolean enable, final long accountId) {
        return accounts.set(accountId, "updateMode", enable);
    }

    public boolean setSyncInterval(final int minutes, final long accountId) {
        return accounts.set(accountId, "syncInterval", minutes);
    }
}
