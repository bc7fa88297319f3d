package net.quaritor.mobicontrol.tnc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Manage the T&C settings stored in common storage.
 */
public class TcSettings {

    @ApiMarker
    final static StorageKey tcFlagKey =StorageKey.create("Info", "TCFlag");
    
    @ApiMarker
    final static StorageKey tcLinkKey =StorageKey.create("Device", "TCLink");
    
    @ApiMarker
    final static StorageKey tcHeadingKey =StorageKey.create("Device", "TCHeading");
    
    @ApiMarker
    final static StorageKey tcDecisionDatetimeKey =StorageKey.create("Device", "TCDecisionDatetime");
    
    @ApiMarker
    final static StorageKey tcDecisionDatetimeLongKey =StorageKey.create("Device", "TCDecisionDatetimeLong");
    
    @ApiMarker
    final static StorageKey mainVisibleKey =StorageKey.create("_private", "TCMainVisible");
    
    @ApiMarker
    final static StorageKey agentStateKey =StorageKey.create("_private", "TCAgentState");
    
    @ApiMarker
    final static StorageKey visibleKey =StorageKey.create("_private", "TCVisible");
    
	
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Constructor
	 *
	 * @param storage the settings storage
	 */
	@Inject
	public TcSettings(@NotNull SettingsStorage storage) {
		// The time zone is set before any format call, so stored text is always GMT whatever the
		// device zone is.
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		this.storage = storage;
	}

	/**
	 * Get the T&C Status
	 *
	 * @return the T&C status
	 */
	public TcStatus getTcStatus() {
		// A missing flag reads as 0, which is NO_TC. A stored value that matches no status yields
		// null.
		return TcStatus.of(storage.getValue(tcFlagKey).getInteger().or(0));
	}

	/**
	 * Check if T&C Status is in the settings storage.
	 *
	 */
	public boolean hasTcFlag() {
        return storage.getValue(tcFlagKey).isNull();
	}
	
	public void setMainVisible(boolean isMainVisible){
		storage.setValue(mainVisibleKey, StorageValue.ofBoolean(isMainVisible));
	}

	public boolean isMainVisible(){
		return storage.getValue(mainVisibleKey).getBoolean().or(false);
	}
	
	public boolean isVisible(){
		return storage.getValue(visibleKey).getBoolean().or(false);
	}
	
	public void setVisible(boolean isVisible){
		storage.setValue(visibleKey, StorageValue.ofBoolean(isVisible));
	}
	
	 /**
	  * Get the T&C link
	  *
	  * @return the T&C link, or empty if not set
     */
	public @Nullable String getTcLink() {
		// A missing link reads back as an empty string rather than null.
		return storage.getValue(tcLinkKey).getString().or("");
	}
	
	/**
	 * Get the T&C heading
	 *
	 * @return the T&C heading
     */
	public @Nullable String getTcHeading() {
		return storage.getValue(tcHeadingKey).getString().or("");
	}

	
	/**
	 * Set the T&C Status.
	 *
	 * @param tcStatus the T&C Status, could not be null
     */
	public void setTcStatus(@NotNull final TcStatus tcStatus) {
		storage.setValue(tcFlagKey, StorageValue.ofInt(tcStatus.getValue()));
	}

	/**
	 * Get the accepted or rejected decision date time, if date time is yet not available it returns null.
	 *
	 * @return the T&C accepted or rejected date time
     */
	public String getDecisionDatetime() {
		return storage.getValue(tcDecisionDatetimeKey).getString().orNull();
	}
	
	/**
	 * Get the accepted or rejected decision date time in long format, if date time is yet not available it returns 0.
	 *
	 * @return date time in long that T&C decision was made
     */
    public long getDecisionDatetimeLong() {
        return storage.getValue(tcDecisionDatetimeLongKey).getLong().or(0L);
    }


	/**
	 * Set the accepted or rejected decision date time.
	 *
	 * @param tcDecisionDatetime T&C accepted or rejected date time
	 */
	public void setDecisionDatetime(@NotNull final Date tcDecisionDatetime) {
		// The decision time is stored twice: once as GMT text and once as a date value read by
		// getDecisionDatetimeLong. Write both together so readers of either key agree.
		storage.setValue(tcDecisionDatetimeKey, StorageValue.ofString(dateFormat.format(tcDecisionDatetime)));
        storage.setValue(tcDecisionDatetimeLongKey, StorageValue.ofDate(tcDecisionDatetime));
    }
	
	/**
	 * Synchronized with setAgentState on this instance. A missing or unknown stored value falls
	 * back to BEFORE_TC_STATUS_KNOWN.
	 */
	public synchronized TcEnrollmentState getAgentState(){
		Integer integer = storage.getValue(agentStateKey).getInteger().or(0);
		return TcEnrollmentState.fromIntOrDefault(integer, TcEnrollmentState.BEFORE_TC_STATUS_KNOWN);
	}
	
	public synchronized void setAgentState(TcEnrollmentState agentState){
		storage.setValue(agentStateKey, StorageValue.ofInt(agentState.getIntValue()));
	}

	public boolean isPendingForAcceptance(){
		return getTcStatus() == TcStatus.PENDING_FOR_ACCEPTANCE;
	}

	/**
	 * True only for NO_TC and ACCEPTED, which are the permissive statuses. A null status counts as
	 * not permitted.
	 */
	public boolean isPermitted(){
		return getTcStatus() == TcStatus.NO_TC || getTcStatus() == TcStatus.ACCEPTED;
	}

	/**
	 * Removes every key this class writes, so every getter returns its default afterwards.
	 */
	public void clear(){
		storage.deleteKey(agentStateKey);
		storage.deleteKey(mainVisibleKey);
		storage.deleteKey(tcLinkKey);
		storage.deleteKey(tcFlagKey);
		storage.deleteKey(tcHeadingKey);
		storage.deleteKey(tcDecisionDatetimeKey);
		storage.deleteKey(tcDecisionDatetimeLongKey);
		storage.deleteKey(visibleKey);
	}

	private final SettingsStorage storage;
}
