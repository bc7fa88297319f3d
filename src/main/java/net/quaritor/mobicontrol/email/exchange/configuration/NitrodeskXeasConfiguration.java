/*
 * Reads Nitrodesk accounts stored in the XEAS section next to Exchange ones. readNitrodeskAccount
 * takes the common fields from the base readAccount, then adds the Nitrodesk size limits, license
 * key and suppression values. getAccountMap scans every container and index and keeps entries
 * typed NITRODESK. findAccountIndex and getNitrodeskAccount instead search the empty container for
 * the first such entry.
 */
package net.quaritor.mobicontrol.email.exchange.configuration;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.email.EmailTypeBase;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

public class NitrodeskXeasConfiguration extends AbstractExchangeConfiguration {

    public static final StorageKey EMAIL_HTML_SIZE = StorageKey.create(XEAS_PROTOCOL, "emailHtmlSize");
    public static final StorageKey FILE_ATTACHMENT_SIZE = StorageKey.create(XEAS_PROTOCOL, "fileAttachmentSize");
    public static final StorageKey LICENSE_KEY = StorageKey.create(XEAS_PROTOCOL, "licenseKey");
    public static final StorageKey SUPPRESS_FEATURE = StorageKey.create(XEAS_PROTOCOL, "suppressFeature");

    /**
     * Key name differs from the base ACCOUNT_COUNT and is read with no sub-key, so it holds one
     * count rather than one per container.
     */
    private static final StorageKey ACCOUNT_COUNT2 = StorageKey.create(XEAS_PROTOCOL, "AccountCount");

    private final PolicyLookup accountProvider;
    /**
     * The same storage the base class holds privately, kept here for the direct count read in
     * findAccountIndex.
     */
    private final SettingsStorage settings;

    @Override
    public BaseExchangeAccount readAccount(final ContainerId containerId, final int index) {
        return readNitrodeskAccount(containerId, index);
    }

    @Inject
    public NitrodeskXeasConfiguration(final @NotNull PolicyLookup policyLookup,
                                      final @NotNull SettingsStorage storage) {
        super(storage);
        accountProvider = policyLookup;
        settings = storage;
    }

    @NotNull
    public NitrodeskAccount readNitrodeskAccount(@NotNull final ContainerId containerId, final int index) {
        // Base read; createAccount below returns a NitrodeskAccount, so the cast holds. The
        // service type comes from the stored TYPE value, not from createAccount.
        NitrodeskAccount xeasAcc = (NitrodeskAccount) super.readAccount(containerId, index);

        // Reads the same two keys that the base read already applied.
        xeasAcc.setCalendarAgeFilter(getInt(CALENDAR_SYNC_PERIOD, containerId, index));
        xeasAcc.setEmailTruncationSize(getInt(EMAIL_SIZE, containerId, index));
        xeasAcc.setEmailHtmlSize(getInt(EMAIL_HTML_SIZE, containerId, index));
        xeasAcc.setFileAttachmentSize(getInt(FILE_ATTACHMENT_SIZE, containerId, index));
        xeasAcc.setLicenseKey(getString(LICENSE_KEY, containerId, index));
        xeasAcc.setSuppressFeature(getString(SUPPRESS_FEATURE, containerId, index));
        return xeasAcc;
    }

    @Override
    protected BaseExchangeAccount createAccount() {
        return new NitrodeskAccount();
    }

    @Override
    public Map<String, EmailTypeBase> getAccountMap() {
        final Map<String, EmailTypeBase> accountMap = new HashMap<>();

        for(ContainerId container : accountProvider.getContainers()) {
            final int accountCount = getAccountCount(container);
            for (int i = 0; i < accountCount; i++) {
                final EmailTypeBase account = readNitrodeskAccount(container, i);
                if (account.getServiceType() == AccountType.NITRODESK) {
                    // Upper-cases with a fixed English locale, so the map key does not depend on
                    // the device locale.
                    accountMap.put(((BaseExchangeAccount) account).getId().toUpperCase(Locale.ENGLISH), account);
                }
            }
        }

        return accountMap;
    }

    /**
     * Returns the first index below the stored count whose TYPE under the empty container equals
     * the NITRODESK intern code, or -1 when none matches or the count is 0. For example, a count
     * of 3 with only index 2 matching gives 2.
     */
    public int findAccountIndex() {
        final int count = settings.getValue(ACCOUNT_COUNT2).getInteger().or(0);

        int result = -1;

        for (int idx = 0; idx < count; idx++) {
            final String accProtocol = getString(TYPE, ContainerId.empty(), idx);
            if (AccountType.NITRODESK.getInternCode().equals(accProtocol)) {
                result = idx;
                break;
            }
        }

        return result;
    }

    public NitrodeskAccount getNitrodeskAccount() {
        // When no index matches, -1 is passed on; the base accepts it, since it rejects only
        // INDEX_NOT_SET, and reads the unindexed values.
        return readNitrodeskAccount(ContainerId.empty(), findAccountIndex());
    }

    @Override
    public void clearSettings() {
        removeSettings(XEAS_PROTOCOL);
    }
}
