/*
 * Wires both sides of the mail app integration in one process. The mail app's MDMAgentService and
 * the agent's MCNitroDeskClientService are each registered as binding targets, and the binder
 * caller uid is pointed at an installed package with a chosen signature. An injector from
 * EmailTest.app then runs the configure and wipe scripts against EAS settings. The second test
 * installs a package with a different signature and expects registration to fail authentication.
 */
package com.garravel.android.aidl;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.inject.Injector;

import net.quaritor.mobicontrol.email.EmailTest;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.email.commands.ExchangeCommands;
import net.quaritor.mobicontrol.email.commands.NitrodeskPolicyBuilder;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeIdsSource;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The NitroDesk mail app's accounts: the agent registers with the mail app (whose reply passes the
 * signature check), gives it the policies of the EAS settings, takes its device id and wipes it.
 */
@RunWith(RobolectricTestRunner.class)
public class NitrodeskTest {
    /**
     * The package name the mail app is installed under, and the package of the agent service
     * component below.
     */
    private static final String MAIL_APP = "com.nitrodesk.nitroid";
    /**
     * The uid the mail package is installed with. ShadowBinder later reports it as the caller of
     * every binder call.
     */
    private static final int MAIL_APP_UID = 10123;

    /**
     * Installs a package with a single signature and maps the uid back to it, so PackageManager
     * lookups by uid resolve both the package and its signature.
     */
    private static void install(final String name, final int uid, final String signature) {
        final PackageInfo app = new PackageInfo();
        app.packageName = name;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = name;
        app.applicationInfo.uid = uid;
        app.signatures = new Signature[]{new Signature(signature)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(uid, name);
    }

    private static IMDMClientService client() {
        // Each call builds and creates a fresh client service and wraps its binder as the AIDL
        // interface, passing null as the bind intent.
        return IMDMClientService.Stub.asInterface(Robolectric.buildService(MCNitroDeskClientService.class).create().get().onBind(null));
    }

    @Test
    public void policiesOfTheEasSettingsGoToTheMailAppAndAreWiped() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Signs the mail app with the first signature in NITRODESK_SIGNATURES.
        install(MAIL_APP, MAIL_APP_UID, MCNitroDeskClientService.NITRODESK_SIGNATURES.iterator().next());
        // The mail app side runs in process, and its binder is the one returned when the agent
        // binds.
        final IMDMAgentService mailApp = IMDMAgentService.Stub.asInterface(Robolectric.buildService(MDMAgentService.class).create().get().onBind(null));
        final ComponentName agentService = new ComponentName(MAIL_APP, "com.garravel.android.aidl.MDMAgentService");
        final ComponentName clientService = new ComponentName(app, MCNitroDeskClientService.class);
        // Both bindings use the same action string with an explicit component. The intents the
        // code under test sends must match these for the shadow to hand back these binders.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("SOTI").setComponent(agentService), agentService, mailApp.asBinder());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("SOTI").setComponent(clientService), clientService, client().asBinder());
        // From here on, binder calls appear to come from the mail app's uid.
        ShadowBinder.setCallingUid(MAIL_APP_UID);

        final Injector agent = EmailTest.app();
        final String[][] values = {{"EAS", "Server", "mail.corp.com"}, {"EAS", "User", "fred"}, {"EAS", "Passwd", "pw"},
                {"EAS", "Email", "fred@corp.com"}, {"EAS", "Domain", "CORP"}, {"EAS", "LicenseKey", "LK-1"}, {"XEAS", "id", "td1"}};
        for (final String[] value : values) {
            // Stores the EAS server, user, password, address, domain and licence key, plus the
            // XEAS id td1 that the account mapping is later looked up by.
            agent.getInstance(SettingsStorage.class).setValue(StorageKey.create(value[0], value[1]), StorageValue.ofString(value[2]));
        }
        final AccountIdMappingStore mappings = agent.getInstance(AccountIdMappingStore.class);
        // The script reports OK, and the mapping for td1 is awaited because it may appear after
        // run returns.
        assertEquals(CommandStatus.OK, run(agent, "__configureexhange"));
        assertTrue(await(() -> mappings.findByMobiControlId("td1") != null));
        // The mail app holds no such account yet, so it is given the policies of the settings.
        final String policies = mailApp.doCommand(ExchangeCommands.buildGetPoliciesCommand()).getResponseMessage();
        assertTrue(policies, policies.contains("LK-1"));
        // The device id parsed from the mail app's policies reply must equal the EAS ids the agent
        // stores.
        assertEquals(NitrodeskPolicyBuilder.extractDeviceId(policies),
                agent.getInstance(ExchangeIdsSource.class).getEasExchangeIds());

        // Scripts run off the main thread, whose looper delivers the service bindings.
        final java.util.concurrent.FutureTask<CommandStatus> wipe = new java.util.concurrent.FutureTask<>(() -> run(agent, "__wipeexchange"));
        new Thread(wipe).start();
        assertTrue(await(wipe::isDone));
        assertEquals(CommandStatus.OK, wipe.get());
        // After the wipe, the td1 mapping is gone and the mail app's policies no longer contain
        // the licence key.
        assertEquals(null, mappings.findByMobiControlId("td1"));
        assertFalse(mailApp.doCommand(ExchangeCommands.buildGetPoliciesCommand()).getResponseMessage().contains("LK-1"));
    }

    @Test
    public void registrationFromAnAppWithoutTheMailAppsSignatureIsRefused() throws Exception {
        install("com.example.mail", MAIL_APP_UID + 1, "0badc0de");
        // The caller now resolves to a package whose signature is not in NITRODESK_SIGNATURES.
        ShadowBinder.setCallingUid(MAIL_APP_UID + 1);
        final RegisterRequest request = new RegisterRequest();
        request.isResponse = 1;
        assertEquals(ServiceResponse.FAILURE_AUTH, client().doRegister(request).getResponseCode());
    }
}
