package net.quaritor.mobicontrol.email;

import android.app.enterprise.ExchangeAccountPolicy;

/**
 * Holds one container's Exchange policy. The account id goes with each setter, so one editor can
 * change several accounts. Setters return this for chaining, and no result of the underlying call
 * is passed back.
 */
public class ExchangeAccountEditor {
    final ExchangeAccountBase owner;
    private final ExchangeAccountPolicy policy;

    /**
     * Package-private; instances come from ExchangeAccountBase.editAccount after the policy
     * lookup.
     */
    ExchangeAccountEditor(ExchangeAccountBase owner, ExchangeAccountPolicy policy) {
        this.owner = owner;
        this.policy = policy;
    }

    /**
     * Sets SSL for an Exchange account.
     *
     * @param enable
     * {@code true} to enable. {@code false} to disable.
     *
     * @return self, to support call chaining
     */
    public ExchangeAccountEditor setSsl(boolean enable, long accountId) {
        // SSL and certificate acceptance are separate settings; changing one leaves the other as
        // it was.
        this.policy.setSSL(enable, accountId);
        return this;
    }

    /**
     * Sets accept all certificates for an Exchange account.
     *
     * @param enabled
     * true to enable. False to disable.
     *
     * @return self, to support call chaining
     */
    public ExchangeAccountEditor setAcceptAllCertificates(boolean enabled, long accountID) {
        this.policy.setAcceptAllCertificates(enabled, accountID);
        return this;
    }

    /**
     * Sets always vibrate upon email notification for an Exchange account.
     *
     * @param enable
     * {@code true} to enable. {@code false} to disable.
     *
     * @return self, to support call chaining
     */
    public ExchangeAccountEditor setAlwaysVibrate(boolean enable, long accountId) {
        this.policy.setAlwaysVibrateOnEmailNotification(enable, accountId);
        return this;
    }

    /**
     * Sets silent vibrate for an Exchange account.
     *
     * @param enable
     * {@code true} to enable. {@code false} to disable.
     *
     * @return self, to support call chaining
     */
    public ExchangeAccountEditor setSilentVibrate(boolean enable, long accountId) {
        this.policy.setSilentVibrateOnEmailNotification(enable, accountId);
        return this;
    }

    /**
     * This method is used to set the email signature. It's based on the following android MDM api -- <code>ExchangeAccountPolicy.setSignature(String ,long )</code>
     *
     * @param signature
     * String value that has the signature.
     */
    public ExchangeAccountEditor setSignature(String signature, long accountId) {
        this.policy.setSignature(signature, accountId);
        return this;
    }

    /**
     * Sets the number of days mail will be synced for an Exchange account.
     *
     * @param days
     * Number of days to sync.
     *
     * @return self, to support call chaining
     */
    public ExchangeAccountEditor setPastDaysToSync(int days, long accountId) {
        // The count is in days, while setSyncInterval takes minutes.
        this.policy.setPastDaysToSync(days, accountId);
        return this;
    }

    /**
     * Sets the sync interval for an Exchange account.
     *
     * @param minutes
     * Number of minutes between syncs.
     *
     * @return self, to support call chaining
     */
    public ExchangeAccountEditor setSyncInterval(int minutes, long accountId) {
        this.policy.setSyncInterval(minutes, accountId);
        return this;

    }

    /**
     * Sets the sender name.
     *
     * @param senderName
     * The name to be associated with emails sent from the account.
     *
     * @return self, to support call chaining
     */
    public ExchangeAccountEditor setSenderName(String senderName, long accountId) {
        this.policy.setSenderName(senderName, accountId);
        return this;
    }

    /**
     * Sets the account name.
     *
     * @param accountName
     * The name of the Exchange account.
     *
     * @return self, to support call chaining
     */
    public ExchangeAccountEditor setAccountName(String accountName, long accountId) {
        this.policy.setAccountName(accountName, accountId);
        return this;
    }

    /**
     * May be used to set or change the password for the specified account.
     *
     * @param password
     * Password to associate with the account for account
     * authentication.
     *
     */
    public ExchangeAccountEditor setPassword(String password, long accountId) {
        // The password goes straight to the policy and is not kept in this class.
        this.policy.setPassword(password, accountId);
        return this;
    }

    public void notifyAccountsChanged() {
        // Setters do not broadcast; only this call sends the accounts-changed broadcast.
        this.policy.sendAccountsChangedBroadcast();
    }
}
