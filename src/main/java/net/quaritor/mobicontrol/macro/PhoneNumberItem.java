package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.TelephonyInfo;

/**
 * <p>
 * {@code %phonenumber%}
 * </p>
 * <p>
 * The phone number of the device
 * </p>
 */
public class PhoneNumberItem extends MacroItem {

    /**
     * Read once at construction, so a number that appears or changes later is not picked up.
     */
    private final String phoneNumber;

    @Inject
    public PhoneNumberItem(TelephonyInfo telephonyInfo) {
        super("phonenumber");
        phoneNumber = telephonyInfo.getPhoneNumber();
    }

    @Override
    public String value() {
        // A missing number expands to an empty string.
        return phoneNumber == null ? "" : phoneNumber;
    }
}
