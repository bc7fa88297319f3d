// Stand-in for Samsung's enterprise device manager (android.app.enterprise.EnterpriseDeviceManager), which no
// registry serves. It hands out the policy objects of the one stand-in device (see DeviceState), keeps the
// settings it is given, activates an admin through the host's device policy manager, and records a reboot
// rather than rebooting.
package android.app.enterprise;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

public class EnterpriseDeviceManager {

    public static final String ENTERPRISE_POLICY_SERVICE = "enterprise_policy";

    /** The enterprise SDK version the stand-in device reports. */
    private static final String SDK_VERSION = "5.0";

    private static final ApnSettingsPolicy APN_SETTINGS_POLICY = new ApnSettingsPolicy();
    private static ApplicationPolicy applicationPolicy;
    private static final BluetoothPolicy BLUETOOTH_POLICY = new BluetoothPolicy();
    private static final BrowserPolicy BROWSER_POLICY = new BrowserPolicy();
    private static final DateTimePolicy DATE_TIME_POLICY = new DateTimePolicy();
    private static final DeviceInventory DEVICE_INVENTORY = new DeviceInventory();
    private static final EmailAccountPolicy EMAIL_ACCOUNT_POLICY = new EmailAccountPolicy();
    private static final EmailPolicy EMAIL_POLICY = new EmailPolicy();
    private static final ExchangeAccountPolicy EXCHANGE_ACCOUNT_POLICY = new ExchangeAccountPolicy();
    private static final FirewallPolicy FIREWALL_POLICY = new FirewallPolicy();
    private static final LocationPolicy LOCATION_POLICY = new LocationPolicy();
    private static final MiscPolicy MISC_POLICY = new MiscPolicy();
    private static final PasswordPolicy PASSWORD_POLICY = new PasswordPolicy();
    private static final PhoneRestrictionPolicy PHONE_RESTRICTION_POLICY = new PhoneRestrictionPolicy();
    private static final RestrictionPolicy RESTRICTION_POLICY = new RestrictionPolicy();
    private static final RoamingPolicy ROAMING_POLICY = new RoamingPolicy();
    private static final SecurityPolicy SECURITY_POLICY = new SecurityPolicy();
    private static final VpnPolicy VPN_POLICY = new VpnPolicy();

    private final Context context;

    public EnterpriseDeviceManager(final Context context) {
        this.context = context;
        synchronized (EnterpriseDeviceManager.class) {
            if (applicationPolicy == null) {
                applicationPolicy = new ApplicationPolicy(context.getApplicationContext() == null ? context : context.getApplicationContext());
            }
        }
    }

    /**
     * Always answers the fixed string, whatever device it runs on; Samsung's reports the
     * enterprise SDK version the device actually carries.
     */
    public String getEnterpriseSdkVer() {
        return SDK_VERSION;
    }

    private DevicePolicyManager devicePolicyManager() {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /** Whether the admin is an active device administrator of the host. */
    public boolean isAdminActive(final ComponentName admin) {
        final DevicePolicyManager devicePolicyManager = devicePolicyManager();
        return devicePolicyManager != null && devicePolicyManager.isAdminActive(admin);
    }

    /** Activates the admin without asking the user, through the host's device policy manager. */
    public void setActiveAdmin(final ComponentName admin) {
        setActiveAdmin(admin, false);
    }

    public void setActiveAdmin(final ComponentName admin, final boolean refreshing) {
        devicePolicyManager().setActiveAdmin(admin, refreshing);
    }

    public void removeActiveAdmin(final ComponentName admin) {
        devicePolicyManager().removeActiveAdmin(admin);
    }

    public boolean getAdminRemovable() {
        return DeviceState.get("adminRemovable", true);
    }

    public boolean setAdminRemovable(final boolean removable) {
        return DeviceState.set("adminRemovable", removable);
    }

    public int getMinPasswordComplexChars(final ComponentName admin) {
        return PASSWORD_POLICY.getMinPasswordComplexChars(admin);
    }

    public void setMinPasswordComplexChars(final ComponentName admin, final int count) {
        PASSWORD_POLICY.setMinPasswordComplexChars(admin, count);
    }

    public int getPasswordExpires(final ComponentName admin) {
        return PASSWORD_POLICY.getPasswordExpires(admin);
    }

    public void setPasswordExpires(final ComponentName admin, final int days) {
        PASSWORD_POLICY.setPasswordExpires(admin, days);
    }

    public int getPasswordHistory(final ComponentName admin) {
        return PASSWORD_POLICY.getPasswordHistory(admin);
    }

    public void setPasswordHistory(final ComponentName admin, final int count) {
        PASSWORD_POLICY.setPasswordHistory(admin, count);
    }

    public void reboot(final String reason) {
        DeviceState.request("reboot " + reason);
    }

    public ApnSettingsPolicy getApnSettingsPolicy() {
        return APN_SETTINGS_POLICY;
    }

    public ApplicationPolicy getApplicationPolicy() {
        return applicationPolicy;
    }

    public BluetoothPolicy getBluetoothPolicy() {
        return BLUETOOTH_POLICY;
    }

    public BrowserPolicy getBrowserPolicy() {
        return BROWSER_POLICY;
    }

    public DateTimePolicy getDateTimePolicy() {
        return DATE_TIME_POLICY;
    }

    public DeviceInventory getDeviceInventory() {
        return DEVICE_INVENTORY;
    }

    public EmailAccountPolicy getEmailAccountPolicy() {
        return EMAIL_ACCOUNT_POLICY;
    }

    public EmailPolicy getEmailPolicy() {
        return EMAIL_POLICY;
    }

    public ExchangeAccountPolicy getExchangeAccountPolicy() {
        return EXCHANGE_ACCOUNT_POLICY;
    }

    public FirewallPolicy getFirewallPolicy() {
        return FIREWALL_POLICY;
    }

    public LocationPolicy getLocationPolicy() {
        return LOCATION_POLICY;
    }

    public MiscPolicy getMiscPolicy() {
        return MISC_POLICY;
    }

    public PasswordPolicy getPasswordPolicy() {
        return PASSWORD_POLICY;
    }

    public PhoneRestrictionPolicy getPhoneRestrictionPolicy() {
        return PHONE_RESTRICTION_POLICY;
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return RESTRICTION_POLICY;
    }

    public RoamingPolicy getRoamingPolicy() {
        return ROAMING_POLICY;
    }

    public SecurityPolicy getSecurityPolicy() {
        return SECURITY_POLICY;
    }

    public VpnPolicy getVpnPolicy() {
        return VPN_POLICY;
    }
}
