package net.quaritor.mobicontrol.email;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.email.exchange.ExchangeException;

import org.jetbrains.annotations.NotNull;

/**
 * Adds sync, peak-time, truncation, retry and certificate settings to the base. Every call looks
 * up the policy for the given container again.
 */
public class ExchangeAccountService extends ExchangeAccountBase {
    @Inject
    public ExchangeAccountService(@NotNull PolicyLookup policyLookup) {
        super(policyLookup);
    }

    /**
     * Adds an Exchange ActiveSync email account configuration with additional sync and certificate settings.
     *
     * @return ID of the newly created account.
     */
    public long addExchangeAccount(ContainerId containerId, String accountName, String userName, String emailAddress,
            String exchangeServerAddress, int port, int connTimeoutInSecs, boolean sslEnabled,
            String senderAddress, String password, String signature, boolean acceptAllCerts,
            boolean alwaysVibrateUponNotify, String domain, boolean silentMode, boolean emailSync,
            boolean calendarSync, String accountType, String mailbox, int pastDaysToSync, int syncInterval,
            int syncScheduleStart, int syncScheduleEnd, int peakDaysStart, int peakDaysEnd, int peakDays,
            int maxTruncationSize, boolean defaultAccount, int retry, int backoffTime, byte[] certificateBytes,
            String certificatePassword) throws ExchangeException {
        // All 31 arguments are passed positionally in the same order. Eight ints run in a row from
        // pastDaysToSync to maxTruncationSize, so a swapped pair still compiles.
        return getPolicy(containerId).addNewAccount(accountName, userName, emailAddress, exchangeServerAddress,
                port, connTimeoutInSecs, sslEnabled, senderAddress, password, signature, acceptAllCerts,
                alwaysVibrateUponNotify, domain, silentMode, emailSync, calendarSync, accountType, mailbox,
                pastDaysToSync, syncInterval, syncScheduleStart, syncScheduleEnd, peakDaysStart, peakDaysEnd,
                peakDays, maxTruncationSize, defaultAccount, retry, backoffTime, certificateBytes, certificatePassword);

    }

    /**
     * @return The unique device ID used for ActiveSync communication to the
     *         server
     *
     * @throws ExchangeException
     * If the policy could not be looked up
     */
    public String getDeviceId(ContainerId containerId) throws ExchangeException {
        // A lookup failure surfaces as ExchangeException, as it does for every method here.
        return getPolicy(containerId).getDeviceId();
    }

    /**
     * Set the schedule for interval based mail synchronization
     *
     * @return True if the values were able to be updated.
     */
    public boolean setSyncSchedules(ContainerId containerId, int intervalPeak, int pastDays, int syncInterval, long accountId) throws ExchangeException {
        // A false result from the platform is returned as is, not turned into an exception.
        return getPolicy(containerId).setSyncSchedules(intervalPeak, pastDays, syncInterval, accountId);
    }

    /**
     * Set the times that will be considered peak.
     *
     * @return True if successfully set.
     */
    public boolean setSyncPeakTimings(ContainerId containerId, int peakStart, int peakEnd, int peakDays, long accountId) throws ExchangeException {
        return getPolicy(containerId).setSyncPeakTimings(peakStart, peakEnd, peakDays, accountId);
    }

    /**
     * Set which data types to sync
     *
     * @param syncEmail Whether or not to sync emails
     * @param contacts  Whether or not to sync contacts
     * @param calendar  Whether or not to sync calendar entries
     * @param tasks     Whether or not to sync tasks
     * @return True if the sync types were able to be set
     */
    public boolean setDataSyncs(ContainerId containerId, boolean syncEmail, boolean contacts, boolean calendar, boolean tasks, long accountId) throws ExchangeException {
        // The four flags share a type, so their order must match the policy's parameters.
        return getPolicy(containerId).setDataSyncs(syncEmail, contacts, calendar, tasks, accountId);
    }

}
