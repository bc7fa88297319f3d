// Stand-in for Samsung's phone restriction policy (android.app.enterprise.PhoneRestrictionPolicy), which no registry serves. Restrictions, limits and
// number patterns keep what they are given; calls and messages are allowed until restricted, and limits,
// storage blocking and emergency-only calling are off until turned on.
package android.app.enterprise;

public class PhoneRestrictionPolicy {

    public boolean allowIncomingMms(final boolean allow) {
        return DeviceState.set("incomingMms", allow);
    }

    public boolean isIncomingMmsAllowed() {
        return DeviceState.get("incomingMms", true);
    }

    public boolean allowIncomingSms(final boolean allow) {
        return DeviceState.set("incomingSms", allow);
    }

    public boolean isIncomingSmsAllowed() {
        return DeviceState.get("incomingSms", true);
    }

    public boolean allowOutgoingMms(final boolean allow) {
        return DeviceState.set("outgoingMms", allow);
    }

    public boolean isOutgoingMmsAllowed() {
        return DeviceState.get("outgoingMms", true);
    }

    public boolean allowOutgoingSms(final boolean allow) {
        return DeviceState.set("outgoingSms", allow);
    }

    public boolean isOutgoingSmsAllowed() {
        return DeviceState.get("outgoingSms", true);
    }

    public boolean allowCallerIDDisplay(final boolean allow) {
        return DeviceState.set("callerIdDisplay", allow);
    }

    public boolean isCallerIDDisplayAllowed() {
        return DeviceState.get("callerIdDisplay", true);
    }

    public boolean allowWapPush(final boolean allow) {
        return DeviceState.set("wapPush", allow);
    }

    public boolean isWapPushAllowed() {
        return DeviceState.get("wapPush", true);
    }

    public boolean setEmergencyCallOnly(final boolean enable) {
        return DeviceState.set("emergencyCallOnly", enable);
    }

    /**
     * showMessage is ignored; in Samsung's API, a true value has the device tell the user about
     * the restriction.
     */
    public boolean getEmergencyCallOnly(final boolean showMessage) {
        return DeviceState.get("emergencyCallOnly", false);
    }

    public boolean blockMmsWithStorage(final boolean block) {
        return DeviceState.set("blockMmsWithStorage", block);
    }

    public boolean isBlockMmsWithStorageEnabled() {
        return DeviceState.get("blockMmsWithStorage", false);
    }

    public boolean blockSmsWithStorage(final boolean block) {
        return DeviceState.set("blockSmsWithStorage", block);
    }

    public boolean isBlockSmsWithStorageEnabled() {
        return DeviceState.get("blockSmsWithStorage", false);
    }

    public boolean enableLimitNumberOfCalls(final boolean enable) {
        return DeviceState.set("limitCalls", enable);
    }

    public boolean isLimitNumberOfCallsEnabled() {
        return DeviceState.get("limitCalls", false);
    }

    public boolean enableLimitNumberOfSms(final boolean enable) {
        return DeviceState.set("limitSms", enable);
    }

    public boolean isLimitNumberOfSmsEnabled() {
        return DeviceState.get("limitSms", false);
    }

    public boolean setDataCallLimitEnabled(final boolean enable) {
        return DeviceState.set("limitDataCalls", enable);
    }

    /**
     * The limits are only stored as one "day/week/month" string, so 5, 20 and 60 give "5/20/60";
     * no call is counted or refused, whereas Samsung's enforces them.
     */
    public boolean setLimitOfIncomingCalls(final int day, final int week, final int month) {
        return DeviceState.set("incomingCallLimits", day + "/" + week + "/" + month);
    }

    public boolean setLimitOfOutgoingCalls(final int day, final int week, final int month) {
        return DeviceState.set("outgoingCallLimits", day + "/" + week + "/" + month);
    }

    public boolean setLimitOfIncomingSms(final int day, final int week, final int month) {
        return DeviceState.set("incomingSmsLimits", day + "/" + week + "/" + month);
    }

    public boolean setLimitOfOutgoingSms(final int day, final int week, final int month) {
        return DeviceState.set("outgoingSmsLimits", day + "/" + week + "/" + month);
    }

    public boolean setLimitOfDataCalls(final long day, final long week, final long month) {
        return DeviceState.set("dataCallLimits", day + "/" + week + "/" + month);
    }

    public boolean resetCallsCount() {
        return DeviceState.set("callsCount", 0);
    }

    public boolean resetSmsCount() {
        return DeviceState.set("smsCount", 0);
    }

    public boolean resetDataCallLimitCounter() {
        return DeviceState.set("dataCallsCount", 0);
    }

    public boolean setIncomingCallRestriction(final String pattern) {
        return DeviceState.set("incomingCallPattern", pattern);
    }

    public boolean removeIncomingCallRestriction() {
        return DeviceState.set("incomingCallPattern", null);
    }

    public boolean setOutgoingCallRestriction(final String pattern) {
        return DeviceState.set("outgoingCallPattern", pattern);
    }

    public boolean removeOutgoingCallRestriction() {
        return DeviceState.set("outgoingCallPattern", null);
    }

    public boolean setIncomingSmsRestriction(final String pattern) {
        return DeviceState.set("incomingSmsPattern", pattern);
    }

    public boolean removeIncomingSmsRestriction() {
        return DeviceState.set("incomingSmsPattern", null);
    }

    public boolean setOutgoingSmsRestriction(final String pattern) {
        return DeviceState.set("outgoingSmsPattern", pattern);
    }

    public boolean removeOutgoingSmsRestriction() {
        return DeviceState.set("outgoingSmsPattern", null);
    }
}
