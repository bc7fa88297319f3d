/*
 * Guice module that fetches the Samsung EnterpriseDeviceManager from the context's system services
 * and binds it along with each policy object it hands out. It also binds VpnPolicyProvider as a
 * singleton. configure binds the fixed set and then calls configureDateTimePolicy, the hook that
 * SamsungMdm3Module overrides. getContext lets subclasses reach the private context.
 */
package net.quaritor.mobicontrol;

import android.app.enterprise.ApnSettingsPolicy;
import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.BluetoothPolicy;
import android.app.enterprise.BrowserPolicy;
import android.app.enterprise.DateTimePolicy;
import android.app.enterprise.DeviceInventory;
import android.app.enterprise.EmailAccountPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.ExchangeAccountPolicy;
import android.app.enterprise.FirewallPolicy;
import android.app.enterprise.LocationPolicy;
import android.app.enterprise.MiscPolicy;
import android.app.enterprise.PasswordPolicy;
import android.app.enterprise.PhoneRestrictionPolicy;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.SecurityPolicy;
import android.app.enterprise.VpnPolicy;
import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.vpn.VpnPolicyProvider;

import org.jetbrains.annotations.NotNull;

@ConfigRecipes(recipes = {DeviceModel.SAMSUNG_MDM2, DeviceModel.SAMSUNG_MDM21})
@ConfigSet(configs = {Vendor.SAMSUNG})
@ModuleName("samsung-core")
public class SamsungMdm2Module extends AbstractModule {

    private final Context context;

    // Callers must pass a non-null context; a null one surfaces only when configure calls
    // getSystemService on it.
    public SamsungMdm2Module(@NotNull final Context context) {
        this.context = context;
    }

    @Override
    protected void configure() {
        // The result of the service lookup is cast to EnterpriseDeviceManager, and every binding
        // below is taken from this one instance.
        final EnterpriseDeviceManager deviceManager = (EnterpriseDeviceManager) context
                .getSystemService(EnterpriseDeviceManager.ENTERPRISE_POLICY_SERVICE);

        bind(ApplicationPolicy.class).toInstance(deviceManager.getApplicationPolicy());
        bind(EnterpriseDeviceManager.class).toInstance(deviceManager);
        bind(RestrictionPolicy.class).toInstance(deviceManager.getRestrictionPolicy());
        bind(SecurityPolicy.class).toInstance(deviceManager.getSecurityPolicy());
        bind(PasswordPolicy.class).toInstance(deviceManager.getPasswordPolicy());
        bind(LocationPolicy.class).toInstance(deviceManager.getLocationPolicy());
        bind(BluetoothPolicy.class).toInstance(deviceManager.getBluetoothPolicy());
        bind(DeviceInventory.class).toInstance(deviceManager.getDeviceInventory());
        bind(FirewallPolicy.class).toInstance(deviceManager.getFirewallPolicy());
        bind(ExchangeAccountPolicy.class).toInstance(deviceManager.getExchangeAccountPolicy());
        bind(MiscPolicy.class).toInstance(deviceManager.getMiscPolicy());
        bind(BrowserPolicy.class).toInstance(deviceManager.getBrowserPolicy());
        bind(ApnSettingsPolicy.class).toInstance(deviceManager.getApnSettingsPolicy());
        bind(EmailAccountPolicy.class).toInstance(deviceManager.getEmailAccountPolicy());
        bind(PhoneRestrictionPolicy.class).toInstance(deviceManager.getPhoneRestrictionPolicy());
        // Unlike the other bindings, VpnPolicyProvider is bound by class with Singleton scope, so
        // Guice constructs it once per injector instead of it being built here.
        bind(VpnPolicyProvider.class).in(Singleton.class);
        bind(VpnPolicy.class).toInstance(deviceManager.getVpnPolicy());

        // The hook is called last so an override can add bindings after the fixed set. An override
        // that drops this default body must bind DateTimePolicy itself, as SamsungMdm3Module does.
        configureDateTimePolicy(deviceManager);
    }

    protected void configureDateTimePolicy(final EnterpriseDeviceManager deviceManager) {
        bind(DateTimePolicy.class).toInstance(deviceManager.getDateTimePolicy());
    }

    // Exposed because the field is private; SamsungMdm3Module and SamsungMdm4Module use it to
    // build their extra instances.
    public Context getContext() {
        return context;
    }
}
