package net.quaritor.mobicontrol.email;

import android.app.enterprise.EmailAccountPolicy;

/**
 * Wraps one container's email policy. Every setter takes the account id itself, so one editor may
 * change several accounts of that container. Setters return this for chaining, and no result of
 * the underlying call is passed back.
 */
public class ImapPop3AccountEditor {
    final ImapPop3AccountBase owner;
    private final EmailAccountPolicy policy;

    /**
     * Package-private; instances come from ImapPop3AccountBase.editAccount, which performs the
     * policy lookup.
     */
    ImapPop3AccountEditor(ImapPop3AccountBase owner, EmailAccountPolicy policy) {
        this.owner = owner;
        this.policy = policy;
    }

    /**
     * Sets the sync interval. It's based on the following mdm android api -- <code>EmailAccountPolicy.setSyncInterval(int ,long )</code>
     *
     * @param mins
     * Interval of sync in minutes.
     *
     * @param id
     * Account ID of the Email Account for which the setting is to be applied.
     *
     * @return self, to support call chaining
     */
    public ImapPop3AccountEditor setSyncInterval(int mins, long id) {
        // Unlike the base class, setters here declare no FeatureException, because the policy is
        // already resolved.
        this.policy.setSyncInterval(mins, id);
        return this;
    }

    /**
     * This method is used to set the setting of always vibrate on email notification. It's based on the following android mdm api -- <code>EmailAccountPolicy.setAlwaysVibrateOnEmailNotification(boolean
     * ,long )</code>
     *
     * @param enable
     * Pass True / False to enable / disable always vibrate on email notification.
     *
     * @param id
     * Account ID of the Email Account for which the setting is to be applied.
     *
     * @return self, to support call chaining
     */
    public ImapPop3AccountEditor setAlwaysVibrate(boolean enable, long id) {
        // Always-vibrate and silent-vibrate are separate settings, each stored by its own call.
        this.policy.setAlwaysVibrateOnEmailNotification(enable, id);
        return this;

    }

    /**
     * This method is used to set the setting of silent vibrate on email notification. It's based on the following android mdm api -- <code>EmailAccountPolicy.setSilentVibrateOnEmailNotification(boolean
     * ,long )</code>
     *
     * @param silentVibrate
     * true to enable, false to disable.
     *
     * @param id
     * Account ID of the Email Account for which the setting is to be applied.
     *
     * @return self, to support call chaining
     */
    public ImapPop3AccountEditor setSilentVibrate(boolean silentVibrate, long id) {
        this.policy.setSilentVibrateOnEmailNotification(silentVibrate, id);
        return this;
    }

    /**
     * This method is used to set the email signature. It's based on the following android MDM api -- <code>EmailAccountPolicy.setSignature(String ,long )</code>
     *
     * @param signature
     * String value that has the signature.
     *
     * @param accountId
     * Account ID of the Email Account for which the setting is to be applied.
     */
    public ImapPop3AccountEditor setSignature(String signature, long accountId) {
        this.policy.setSignature(signature, accountId);
        return this;
    }

    /**
     * This method is used to set the inComing server certificate acceptance. It's based on the following android MDM api
     * <code>EmailAccountPolicy.setInComingServerAcceptAllCertificates(boolean ,long )</code>
     *
     * @param enable
     * Pass True / False to enable / disable accept all certificates for inComing server.
     *
     * @param id
     * Account ID of the Email Account for which the setting is to be applied.
     *
     * @return self, to support call chaining
     */
    public ImapPop3AccountEditor setIncomingAcceptAllCertificates(boolean enable, long id) {
        // Certificate acceptance and SSL are separate calls; setting one does not change the
        // other.
        this.policy.setInComingServerAcceptAllCertificates(enable, id);
        return this;
    }

    /**
     * This method is used to set the inComing server SSL.
     *
     * It's based on the following android MDM api
     *
     * <code>EmailAccountPolicy.setInComingServerSSL(boolean ,long )</code>
     *
     * @param enable
     * Pass True / False to enable / disable SSL for inComing server.
     *
     * @param id
     * Account ID of the Email Account for which the setting is to be applied.
     *
     * @return self, to support call chaining
     */
    public ImapPop3AccountEditor setIncomingSsl(boolean enable, long id) {
        this.policy.setInComingServerSSL(enable, id);
        return this;
    }

    /**
     * This method is used to set the inComing server Path Prefix. It's based on the following android MDM api
     * <code>EmailAccountPolicy.setInComingServerPathPrefix(String ,long )</code>
     *
     * @param prefix
     * The path prefix to set for the inComing server associated with the accountID
     *
     * @param id
     * Account ID of the Email Account for which the setting is to be applied.
     *
     * @return self, to support call chaining
     */
    public ImapPop3AccountEditor setIncomingPathPrefix(String prefix, long id) {
        // Incoming and outgoing path prefixes are set independently through separate calls.
        this.policy.setInComingServerPathPrefix(prefix, id);
        return this;
    }

    /**
     * This method is used to set the out Going server certificate acceptance. It's based on the following android MDM API
     * <code>EmailAccountPolicy.setOutGoingServerAcceptAllCertificates(boolean ,long )</code>
     *
     * @param enable
     * "true" to accept all certificates for out going server.
     *
     * @param id
     * Account ID of the Email Account for which the setting is to be applied.
     *
     * @return self, to support call chaining
     */
    public ImapPop3AccountEditor setOutgoingAcceptAllCertificates(boolean enable, long id) {
        // Outgoing certificate acceptance is independent of the incoming setting for the same
        // account.
        this.policy.setOutGoingServerAcceptAllCertificates(enable, id);
        return this;
    }

    /**
     * This method is used to set the out Going server SSL. It's based on the following android MDM api
     * <code>EmailAccountPolicy.setOutGoingServerSSL(boolean ,long )</code>
     *
     * @param enable
     * Pass True / False to enable / disable SSL for out Going server.
     *
     * @param id
     * Account ID of the Email Account for which the setting is to be applied.
     *
     * @return self, to support call chaining
     */
    public ImapPop3AccountEditor setOutgoingSsl(boolean enable, long id) {
        this.policy.setOutGoingServerSSL(enable, id);
        return this;
    }

    /**
     * This method is used to set the out Going server Path Prefix. It's based on the following android MDM API
     * <code>EmailAccountPolicy.setOutGoingServerPathPrefix(String ,long )</code>
     *
     * @param prefix
     * The path prefix to set for the out Going server associated with the accountID
     *
     * @param id
     * Account ID of the Email Account for which the setting is to be applied.
     *
     * @return self, to support call chaining
     */
    public ImapPop3AccountEditor setOutgoingPathPrefix(String prefix, long id) {
        this.policy.setOutGoingServerPathPrefix(prefix, id);
        return this;
    }

    /**
     * Sets the sender name shown on mails sent from the account.
     *
     * @return self, to support call chaining
     */
    public ImapPop3AccountEditor setSenderName(String senderName, long id) {
        this.policy.setSenderName(senderName, id);
        return this;
    }

    /**
     * Sets the name the mail client shows for the account.
     *
     * @return self, to support call chaining
     */
    public ImapPop3AccountEditor setAccountName(String accountName, long id) {
        this.policy.setAccountName(accountName, id);
        return this;
    }

    /**
     * Sets how far back, in days, mail is kept in sync.
     *
     * @return self, to support call chaining
     */
    public ImapPop3AccountEditor setSyncPeriod(int days, long id) {
        this.policy.setSyncPeriod(days, id);
        return this;
    }

    /**
     * Sets whether the account is in create mode (the server's e-mail mode 1).
     *
     * @return self, to support call chaining
     */
    public ImapPop3AccountEditor setCreateMode(boolean enable, long id) {
        this.policy.setCreateMode(enable, id);
        return this;
    }

    /**
     * Sets whether the account is in update mode (the server's e-mail mode 2).
     *
     * @return self, to support call chaining
     */
    public ImapPop3AccountEditor setUpdateMode(boolean enable, long id) {
        this.policy.setUpdateMode(enable, id);
        return this;
    }

    public void notifyAccountsChanged() {
        // No setter sends this broadcast itself. It is sent only when this method is called, once
        // per call.
        this.policy.sendAccountsChangedBroadcast();
    }
}
