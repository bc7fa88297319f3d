// Stand-in for Samsung's password policy (android.app.enterprise.PasswordPolicy), which no registry serves. Each rule keeps the value it is given (0 until
// set, visibility on until turned off); reboot stands in as the device: it is recorded and not carried out.
package android.app.enterprise;

import android.content.ComponentName;

public class PasswordPolicy {

    public int getMinPasswordComplexChars(final ComponentName admin) {
        return DeviceState.getInt("minComplexChars", 0);
    }

    public boolean setMinPasswordComplexChars(final ComponentName admin, final int count) {
        return DeviceState.set("minComplexChars", count);
    }

    public int getPasswordExpires(final ComponentName admin) {
        return DeviceState.getInt("passwordExpires", 0);
    }

    public boolean setPasswordExpires(final ComponentName admin, final int days) {
        return DeviceState.set("passwordExpires", days);
    }

    public int getPasswordHistory(final ComponentName admin) {
        return DeviceState.getInt("passwordHistory", 0);
    }

    public boolean setPasswordHistory(final ComponentName admin, final int count) {
        return DeviceState.set("passwordHistory", count);
    }

    public int getMaximumCharacterSequenceLength() {
        return DeviceState.getInt("maxCharSequence", 0);
    }

    public boolean setMaximumCharacterSequenceLength(final int length) {
        return DeviceState.set("maxCharSequence", length);
    }

    public int getMaximumNumericSequenceLength() {
        return DeviceState.getInt("maxNumericSequence", 0);
    }

    public boolean setMaximumNumericSequenceLength(final int length) {
        return DeviceState.set("maxNumericSequence", length);
    }

    public int getMinimumCharacterChangeLength() {
        return DeviceState.getInt("minCharChange", 0);
    }

    public boolean setMinimumCharacterChangeLength(final int length) {
        return DeviceState.set("minCharChange", length);
    }

    public boolean isPasswordVisibilityEnabled() {
        return DeviceState.get("passwordVisibility", true);
    }

    public boolean setPasswordVisibilityEnabled(final boolean enable) {
        return DeviceState.set("passwordVisibility", enable);
    }

    public boolean isScreenLockPatternVisibilityEnabled() {
        return DeviceState.get("patternVisibility", true);
    }

    public boolean setScreenLockPatternVisibilityEnabled(final boolean enable) {
        return DeviceState.set("patternVisibility", enable);
    }

    public void reboot(final String reason) {
        DeviceState.request("reboot " + reason);
    }
}
