/*
 * Keeps the settings shared by the Exchange and NitroDesk account types, which extend it with
 * their own. Settings are plain mutable fields behind getters and setters. The container is a
 * ContainerId that is never null. Peak days are stored as one comma list and read back as a set. A
 * stored and a calculated hash travel beside the settings, and copy() duplicates an account of any
 * subclass.
 */
package net.quaritor.mobicontrol.email.exchange.configuration;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.email.EmailTypeBase;

import org.jetbrains.annotations.NotNull;

/**
 * Settings of an Exchange ActiveSync account as the XEAS or EAS settings give them.
 */
public class BaseExchangeAccount extends EmailTypeBase implements Cloneable {
    private String id;
    /**
     * Starts as the empty id, and setContainerId() maps null or empty input back to it, so
     * getContainer() never returns null.
     */
    @NotNull
    private ContainerId container = ContainerId.empty();
    private String domain;
    private String server;
    private String userName;
    private String password;
    private String emailAddress;
    private String displayName;
    /**
     * The int settings are kept as given; no setter here checks a range.
     */
    private int emailAgeFilter;
    private boolean roamingSyncEnabled;
    private int offPeakSyncSchedule;
    private int peakSyncSchedule;
    private int peakStartTime;
    private int peakEndTime;
    /**
     * Package-private; ExchangeAccount reads it directly to parcel the raw comma list, which
     * getPeakDays() would have split.
     */
    String peakDays;
    private boolean calendarSyncEnabled;
    private int calendarAgeFilter;
    private boolean htmlEmailAllowed;
    private int emailTruncationSize;
    private String certificateIssuer;
    private String certificateSerial;
    private boolean simpleSyncEnabled;
    private String storedHash;
    private String calculatedHash;

    /**
     * @return a copy of these settings, of the same type
     */
    public BaseExchangeAccount copy() {
        // Object.clone() copies field by field and keeps the runtime class, so a NitrodeskAccount
        // or ExchangeAccount copy keeps its subclass fields. Strings and the ContainerId are
        // shared by reference, not duplicated.
        try {
            return (BaseExchangeAccount) clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone() cannot throw here; the checked
            // exception is rethrown unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    @NotNull
    public ContainerId getContainer() {
        return container;
    }

    /**
     * An empty id means the device itself.
     */
    public void setContainerId(final String containerId) {
        // Example: null or "" gives ContainerId.empty(); "7" gives ContainerId.of("7").
        container = TextUtils.isEmpty(containerId) ? ContainerId.empty() : ContainerId.of(containerId);
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(final String domain) {
        this.domain = domain;
    }

    public String getServer() {
        return server;
    }

    public void setServer(final String server) {
        this.server = server;
    }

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

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public int getEmailAgeFilter() {
        return emailAgeFilter;
    }

    public void setEmailAgeFilter(final int emailAgeFilter) {
        this.emailAgeFilter = emailAgeFilter;
    }

    public boolean isRoamingSyncEnabled() {
        return roamingSyncEnabled;
    }

    public void setRoamingSyncEnabled(final boolean roamingSyncEnabled) {
        this.roamingSyncEnabled = roamingSyncEnabled;
    }

    public int getOffPeakSyncSchedule() {
        return offPeakSyncSchedule;
    }

    public void setOffPeakSyncSchedule(final int offPeakSyncSchedule) {
        this.offPeakSyncSchedule = offPeakSyncSchedule;
    }

    public int getPeakSyncSchedule() {
        return peakSyncSchedule;
    }

    public void setPeakSyncSchedule(final int peakSyncSchedule) {
        this.peakSyncSchedule = peakSyncSchedule;
    }

    public int getPeakStartTime() {
        return peakStartTime;
    }

    public void setPeakStartTime(final int peakStartTime) {
        this.peakStartTime = peakStartTime;
    }

    public int getPeakEndTime() {
        return peakEndTime;
    }

    public void setPeakEndTime(final int peakEndTime) {
        this.peakEndTime = peakEndTime;
    }

    /**
     * @return the peak days the setting lists, separated by commas
     */
    @NotNull
    public Set<String> getPeakDays() {
        // A new set is built on each call, so changing it leaves the stored list alone. Example: "
        // Mon, Tue ,Mon" gives {"Mon", "Tue"}, because entries are trimmed, duplicates collapse
        // and order is lost. "Mon," gives {"Mon"} because split drops trailing empty parts, while
        // "Mon,,Tue" also holds an empty entry. Null or "" gives an empty set.
        final Set<String> days = new HashSet<>();
        for (final String day : TextUtils.isEmpty(peakDays) ? new String[0] : peakDays.split(",")) {
            days.add(day.trim());
        }
        return days;
    }

    public void setPeakDays(final String peakDays) {
        this.peakDays = peakDays;
    }

    public boolean isCalendarSyncEnabled() {
        return calendarSyncEnabled;
    }

    public void setCalendarSyncEnabled(final boolean calendarSyncEnabled) {
        this.calendarSyncEnabled = calendarSyncEnabled;
    }

    public int getCalendarAgeFilter() {
        return calendarAgeFilter;
    }

    public void setCalendarAgeFilter(final int calendarAgeFilter) {
        this.calendarAgeFilter = calendarAgeFilter;
    }

    public boolean isHtmlEmailAllowed() {
        return htmlEmailAllowed;
    }

    public void setHtmlEmailAllowed(final boolean htmlEmailAllowed) {
        this.htmlEmailAllowed = htmlEmailAllowed;
    }

    public int getEmailTruncationSize() {
        return emailTruncationSize;
    }

    public void setEmailTruncationSize(final int emailTruncationSize) {
        this.emailTruncationSize = emailTruncationSize;
    }

    public String getCertificateIssuer() {
        return certificateIssuer;
    }

    public void setCertificateIssuer(final String certificateIssuer) {
        this.certificateIssuer = certificateIssuer;
    }

    public String getCertificateSerial() {
        return certificateSerial;
    }

    public void setCertificateSerial(final String certificateSerial) {
        this.certificateSerial = certificateSerial;
    }

    public boolean isSimpleSyncEnabled() {
        return simpleSyncEnabled;
    }

    public void setSimpleSyncEnabled(final boolean simpleSyncEnabled) {
        this.simpleSyncEnabled = simpleSyncEnabled;
    }

    /**
     * @return the hash of the settings last applied, as stored
     */
    public String getStoredHash() {
        return storedHash;
    }

    public void setStoredHash(final String storedHash) {
        this.storedHash = storedHash;
    }

    /**
     * @return the hash of the settings as they are now
     */
    public String getCalculatedHash() {
        return calculatedHash;
    }

    public void setCalculatedHash(final String calculatedHash) {
        this.calculatedHash = calculatedHash;
    }
}
