/*
 * Tests e-mail policies through the agent's injectors. app() returns the application's agent once
 * its settings database answers. started(model) registers a null backup service, waits for app(),
 * builds an agent for one device model and sends it the pre-startup message. exchange and put
 * write account settings into SettingsStorage; script commands ("apply eas", "__configureexhange")
 * apply them. Results are read from AccountIdMappingStore through mapping, from vendor policy
 * stubs through policy or reflection, and from messages record captures on the MessageBus. In the
 * password tests a PendingAction created by the device agent is copied into app()'s
 * PendingActionManager, and PendingActionActivity is then driven to answer it.
 */
package net.quaritor.mobicontrol.email;

import android.app.enterprise.EmailAccountPolicy;
import android.app.enterprise.ExchangeAccountPolicy;
import android.app.backup.IBackupManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.google.inject.Injector;
import com.lge.mdm.LGMDMManager;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import java.util.List;
import java.util.Map;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.email.account.AccountIdMapping;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.exchange.configuration.AbstractExchangeConfiguration;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionActivity;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.snapshot.SnapshotBinding;
import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.util.ParameterMap;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.agentFor;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.record;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E-mail policies through the agent's injector: Exchange accounts of the XEAS settings on a Samsung
 * device (mapping, forwarding add-on, result broadcasts, snapshot ids, mail client, wipe) and an LG
 * device, the password screen of a pending account, POP/IMAP accounts and what a device without a
 * mail API reports.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailTest {
    /**
     * The bus action whose messages report an account being created or updated, read through
     * getAction() as "create" or "update".
     */
    private static final String EMAIL_ACCOUNT = "net.quaritor.mobicontrol.EMAIL_ACCOUNT";

    /** The application's own agent, once its start has opened the settings database. */
    public static Injector app() throws InterruptedException {
        // Polls until the account count can be read: an IllegalStateException from the store is
        // taken as "not open yet" and a null value as "not written yet".
        final SettingsStorage settings = agent().getInstance(SettingsStorage.class);
        assertTrue(await(() -> {
            try {
                return settings.getValue(AbstractExchangeConfiguration.ACCOUNT_COUNT) != null;
            } catch (IllegalStateException notOpenYet) {
                return false;
            }
        }));
        return agent();
    }

    /** The agent of a device of that model, started as far as its database. */
    private static Injector started(final DeviceModel model) throws InterruptedException {
        // The host has no backup service, which the apply command's feature handlers take at construction.
        ShadowServiceManager.addBinderService(Context.BACKUP_SERVICE, IBackupManager.class, ReflectionHelpers.createNullProxy(IBackupManager.class));
        // Waits for the application's agent to reach its database before the model's agent is
        // built.
        app();
        final Injector agent = agentFor(model);
        // The pre-startup lifecycle message is sent to the new agent before any test step uses it.
        agent.getInstance(MessageBus.class).sendMessage("net.quaritor.mobicontrol.lifecycle.pre_startup");
        return agent;
    }

    private static void exchange(final Injector agent, final String id, final String user, final String password) {
        put(agent, AbstractExchangeConfiguration.ACCOUNT_COUNT, "1");
        put(agent, AbstractExchangeConfiguration.ID.withIndex(0), id);
        put(agent, AbstractExchangeConfiguration.TYPE.withIndex(0), "EAS_MS");
        put(agent, AbstractExchangeConfiguration.DOMAIN.withIndex(0), "CORP");
        put(agent, AbstractExchangeConfiguration.SERVER.withIndex(0), "mail.corp.com");
        put(agent, AbstractExchangeConfiguration.USER.withIndex(0), user);
        put(agent, AbstractExchangeConfiguration.PASSWORD.withIndex(0), password);
        put(agent, AbstractExchangeConfiguration.EMAIL_ADDRESS.withIndex(0), user + "@corp.com");
        put(agent, StorageKey.create("XEAS", "allowForwarding", 0), "0");
    }

    private static void put(final Injector agent, final StorageKey key, final String value) {
        agent.getInstance(SettingsStorage.class).setValue(key, StorageValue.ofString(value));
    }

    /**
     * Null when no mapping exists for that id, which tests use to check that an account was not
     * created or was removed.
     */
    private static AccountIdMapping mapping(final Injector agent, final String id) {
        return agent.getInstance(AccountIdMappingStore.class).findByMobiControlId(id);
    }

    /**
     * Looks the policy up for the empty container id.
     */
    private static <T> T policy(final Injector agent, final Class<T> type) throws Exception {
        return agent.getInstance(PolicyLookup.class).lookup(ContainerId.empty(), type);
    }

    @Test
    public void exchangeAccountIsAddedMappedRestrictedUpdatedAndWipedOnASamsungDevice() throws Exception {
        final Injector agent = started(DeviceModel.SAMSUNG_MDM4);
        final ExchangeAccountPolicy accounts = policy(agent, ExchangeAccountPolicy.class);
        // Recording starts before the apply, so the first account event is caught.
        final List<Message2> events = record(agent, EMAIL_ACCOUNT);
        exchange(agent, "eas1", "anna", "secret");

        assertEquals(CommandStatus.OK, run(agent, "apply eas"));
        // Waits for both the mapping and exactly one account event, since they appear
        // asynchronously.
        assertTrue(await(() -> mapping(agent, "eas1") != null && events.size() == 1));
        final long native1 = accounts.getAccountId("CORP", "anna", "mail.corp.com");
        assertTrue(native1 > 0);
        // Before the vendor's result arrives, the mapping's native id is composed as
        // domain|user|server|address.
        assertEquals("CORP|anna|mail.corp.com|anna@corp.com", mapping(agent, "eas1").getNativeId());
        assertEquals("create", events.get(0).getAction());
        final Map<String, Object> device = ReflectionHelpers.getStaticField(Class.forName("android.app.enterprise.DeviceState"), "VALUES");
        // allowForwarding "0" reaches the device as forwarding off, keyed by the account's
        // address.
        assertEquals(Boolean.FALSE, device.get("emailForwarding:anna@corp.com"));
        final ParameterMap snapshot = new ParameterMap();
        // The "ExchangeIds" snapshot item is taken from the bound map and asked to fill an empty
        // ParameterMap, which then holds the policy's device id.
        agent.getInstance(Key.get(new TypeLiteral<Map<String, SnapshotItem>>() {
        }, SnapshotBinding.class)).get("ExchangeIds").add(snapshot);
        assertEquals(accounts.getDeviceId(), snapshot.getStringValue("ExchangeIds"));

        // Applied again, the account is found on the device and updated, not added twice.
        assertEquals(CommandStatus.OK, run(agent, "apply eas"));
        // A second apply produces a second event, an "update", while the device keeps one account
        // with the same id and nothing exists at the next id.
        assertTrue(await(() -> events.size() == 2));
        assertEquals("update", events.get(1).getAction());
        assertEquals(native1, accounts.getAccountId("CORP", "anna", "mail.corp.com"));
        assertNull(accounts.getAccountDetails(native1 + 1));

        // The vendor's add result gives the mapping the device's number; a failed one is reported.
        final List<Message2> server = record(agent, "net.quaritor.mobicontrol.dsNotification.event_log");
        final MessageBus bus = agent.getInstance(MessageBus.class);
        // Result 0 with an account id replaces the composed native id with that number as a
        // string.
        bus.sendMessage(result("edm.intent.action.EXCHANGE_ACCOUNT_ADD_RESULT", 0, native1));
        assertEquals(String.valueOf(native1), mapping(agent, "eas1").getNativeId());
        // A result of 2 is reported as a DEVICE_ERROR event.
        bus.sendMessage(result("edm.intent.action.EXCHANGE_ACCOUNT_ADD_RESULT", 2, native1));
        assertEquals(SecurityEventType.DEVICE_ERROR, ReflectionHelpers.getField(ds(server.get(0)), "messageType"));

        // Once the device reports the mail accounts configured, its mail client is opened.
        agent.getInstance(MessageBus.class).sendMessage("net.quaritor.mobicontrol.samsung.email.CONFIGURED");
        // The opened client is identified by its package.
        assertEquals("com.android.email", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());

        // The wipe removes the mapping and the device account and brings the stored account count
        // to 0; or(0) treats a value with no integer as 0.
        assertEquals(CommandStatus.OK, run(agent, "apply wipeeas"));
        assertTrue(await(() -> mapping(agent, "eas1") == null && accounts.getAccountDetails(native1) == null));
        assertTrue(await(() -> agent.getInstance(SettingsStorage.class).getValue(AbstractExchangeConfiguration.ACCOUNT_COUNT).getInteger().or(0) == 0));
    }

    /**
     * Builds a bus message shaped like a vendor result broadcast, with a result code, account id,
     * address and server host in its extras.
     */
    private static Message2 result(final String action, final int result, final long accountId) {
        final Bundle extras = new Bundle();
        extras.putInt("result", result);
        extras.putLong("account_id", accountId);
        extras.putString("email_id", "anna@corp.com");
        extras.putString("server_host", "mail.corp.com");
        return Message2.create(action, action, extras);
    }

    private static Object ds(final Message2 message) {
        // Returns the value under whichever key the extras' key set gives first, so it only suits
        // messages with one extra.
        return message.getExtras().get(message.getExtras().keySet().iterator().next());
    }

    @Test
    public void vendorResultBroadcastReachesTheBus() throws Exception {
        // Records on the application's agent, which is expected to turn the Android broadcast into
        // a bus message.
        final List<Message2> results = record(agent(), "edm.intent.action.EXCHANGE_ACCOUNT_DELETE_RESULT");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("edm.intent.action.EXCHANGE_ACCOUNT_DELETE_RESULT").putExtra("result", 0));
        assertTrue(await(() -> results.size() == 1));
        // The default of 1 for a missing key proves the 0 came from the broadcast.
        assertEquals(0, results.get(0).getExtras().getInt("result", 1));
    }

    @Test
    public void accountWithoutPasswordWaitsForThePasswordScreenWhoseAnswerCompletesIt() throws Exception {
        final Injector agent = started(DeviceModel.SAMSUNG_MDM4);
        // An empty password leaves the account waiting for the user as a pending EAS action, with
        // no mapping yet.
        exchange(agent, "eas2", "bert", "");
        assertEquals(CommandStatus.OK, run(agent, "__configureexhange"));
        final PendingActionManager pending = agent.getInstance(PendingActionManager.class);
        assertTrue(await(() -> !pending.getByType(PendingActionType.EAS).isEmpty()));
        final PendingAction action = pending.getByType(PendingActionType.EAS).get(0);
        assertNull(mapping(agent, "eas2"));

        // The user answers on the pending action screen of the running agent.
        final Injector app = app();
        app.getInstance(PendingActionManager.class).add(action);
        // The answer typed on the screen is expected as a message with the Processor action on the
        // application agent's bus.
        final List<Message2> answers = record(app, "net.quaritor.mobicontrol.eas.Processor");
        final PendingActionActivity screen = Robolectric.buildActivity(PendingActionActivity.class).setup().get();
        final ListView list = screen.findViewById(android.R.id.list);
        // Clicking the first row opens the password dialog, found by its fragment tag once it has
        // been shown.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(await(() -> screen.getSupportFragmentManager().findFragmentByTag(
                "net.quaritor.mobicontrol.email.exchange.password.EasPasswordFragment") != null));
        final android.app.Dialog dialog = ((android.support.v4.app.DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("net.quaritor.mobicontrol.email.exchange.password.EasPasswordFragment")).getDialog();
        // The OK button stays disabled until a password has been entered.
        assertFalse(dialog.findViewById(Id.eas_ok_button).isEnabled());
        ((EditText) dialog.findViewById(Id.eas_password)).setText("typed");
        assertTrue(dialog.findViewById(Id.eas_ok_button).isEnabled());
        dialog.findViewById(Id.eas_ok_button).performClick();
        assertTrue(await(() -> answers.size() == 1));

        // The captured answer is handed to the device agent's bus, which then creates the account.
        agent.getInstance(MessageBus.class).sendMessage(answers.get(0));
        assertTrue(await(() -> mapping(agent, "eas2") != null));
        assertTrue(policy(agent, ExchangeAccountPolicy.class).getAccountId("CORP", "bert", "mail.corp.com") > 0);
    }

    @Test
    public void exchangeAccountGoesToTheLgConfigurationOnAnLgDevice() throws Exception {
        // The same settings on an LG model go to the LG manager instead of the Samsung policy.
        final Injector agent = started(DeviceModel.LG_MDM2);
        exchange(agent, "eas4", "gus", "secret");
        assertEquals(CommandStatus.OK, run(agent, "__configureexhange"));
        assertTrue(await(() -> mapping(agent, "eas4") != null));
        // The LG manager singleton keeps its accounts in a private map keyed by e-mail address,
        // read here by reflection.
        final Map<String, ?> accounts = ReflectionHelpers.getField(LGMDMManager.getInstance(), "exchangeAccounts");
        assertEquals("mail.corp.com", ReflectionHelpers.getField(accounts.get("gus@corp.com"), "serverAddress"));

        // The agent's wipe takes the accounts of its policies off the device.
        agent.getInstance(MessageBus.class).postMessage(Message2.create("net.quaritor.mobicontrol.agentWipe"));
        // The wipe is posted rather than sent, so the removal is polled.
        assertTrue(await(() -> mapping(agent, "eas4") == null && !accounts.containsKey("gus@corp.com")));
    }

    @Test
    public void exchangeAccountWhoseAddFailedOnAnLgDeviceWaitsForTheUser() throws Exception {
        final Injector agent = started(DeviceModel.LG_MDM2);
        exchange(agent, "eas5", "ida", "secret");
        assertEquals(CommandStatus.OK, run(agent, "__configureexhange"));
        assertTrue(await(() -> mapping(agent, "eas5") != null));

        // The LG error broadcast names the account by address and type; its error code and mode
        // are passed as given.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.lge.mdm.intent.action.EMAIL_EAS_CONFIG_ERROR").putExtra("ERROR_CODE", 5)
                .putExtra("CONFIG_MODE", 1).putExtra("ACCOUNT_TYPE", AccountType.EXCHANGE.getCode()).putExtra("CONFIG_ACCOUNT", "ida@corp.com"));
        final PendingActionManager pending = agent.getInstance(PendingActionManager.class);
        // The failed add becomes exactly one pending EAS action.
        assertTrue(await(() -> pending.getByType(PendingActionType.EAS).size() == 1));
    }

    @Test
    public void popImapAccountIsCreatedWhenCompleteAndWaitsForTheUserOtherwise() throws Exception {
        final Injector agent = started(DeviceModel.SAMSUNG_MDM4);
        // Each row is key, index, value; the count uses index -1 and the rest their account index.
        // Account 0 (POP3) is complete, while account 1 (IMAP) has no user or passwords.
        final String[][] values = {{"accountCount", "-1", "2"},
                {"id", "0", "pop1"}, {"type", "0", "POP3"}, {"emailAddress", "0", "carl@corp.com"}, {"user", "0", "carl"},
                {"password", "0", "pw"}, {"outUser", "0", "carl"}, {"outPassword", "0", "pw"}, {"incomingServer", "0", "pop.corp.com"}, {"incomingPort", "0", "110"},
                {"outgoingServer", "0", "smtp.corp.com"}, {"outgoingPort", "0", "25"},
                {"id", "1", "imap1"}, {"type", "1", "IMAP"}, {"emailAddress", "1", "dora@corp.com"}, {"incomingServer", "1", "imap.corp.com"}};
        for (final String[] value : values) {
            put(agent, StorageKey.create("EmailConfig", value[0], Integer.parseInt(value[1])), value[2]);
        }
        // "__configureexhange" applies the e-mail settings; it creates the complete POP3 account
        // and leaves the IMAP one pending.
        assertEquals(CommandStatus.OK, run(agent, "__configureexhange"));
        assertTrue(await(() -> mapping(agent, "pop1") != null));
        // The policy is queried with the lower-case protocol "pop3", though the setting says
        // "POP3".
        assertTrue(policy(agent, EmailAccountPolicy.class).getAccountId("carl@corp.com", "pop.corp.com", "pop3") > 0);
        final PendingActionManager pending = agent.getInstance(PendingActionManager.class);
        assertTrue(await(() -> pending.getByType(PendingActionType.EMAIL).size() == 1));
        // Only the incomplete account waits for the user, and it gets no mapping.
        assertNull(mapping(agent, "imap1"));

        // The user opens the account's password prompt on the pending action screen.
        app().getInstance(PendingActionManager.class).add(pending.getByType(PendingActionType.EMAIL).get(0));
        // The pending action was added to the application agent's manager on the line above, and
        // the screen lists it for clicking.
        final PendingActionActivity screen = Robolectric.buildActivity(PendingActionActivity.class).setup().get();
        final ListView list = screen.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        final String prompt = "net.quaritor.mobicontrol.email.popimap.pending.PopImapPendingAction";
        assertTrue(await(() -> screen.getSupportFragmentManager().findFragmentByTag(prompt) != null));
        final android.app.Dialog dialog = ((android.support.v4.app.DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(prompt)).getDialog();
        // The dialog's title must be the app's password-prompt string.
        assertEquals(screen.getString(StringResourceIds.ipe_pwd_title), Shadows.shadowOf(dialog).getTitle());
    }

    @Test
    public void popImapAccountWithoutUserNameGoneFromTheDeviceWaitsForTheUserAgain() throws Exception {
        final Injector agent = started(DeviceModel.SAMSUNG_MDM3);
        final EmailAccountPolicy device = policy(agent, EmailAccountPolicy.class);
        // An account is put on the device directly, before any settings exist, with its own user
        // name "hans".
        final long native1 = device.addNewAccount("hans@corp.com", "pop3", "pop.corp.com", 110, "hans", "pw", "smtp", "smtp.corp.com", 25, "hans", "pw");
        // The settings give no user name, only the address, type and incoming server.
        final String[][] values = {{"accountCount", "-1", "1"}, {"id", "0", "pop2"}, {"type", "0", "POP3"},
                {"emailAddress", "0", "hans@corp.com"}, {"incomingServer", "0", "pop.corp.com"}};
        for (final String[] value : values) {
            put(agent, StorageKey.create("EmailConfig", value[0], Integer.parseInt(value[1])), value[2]);
        }
        assertEquals(CommandStatus.OK, run(agent, "__configureexhange"));
        assertTrue(await(() -> mapping(agent, "pop2") != null));
        // The match gives a native id of address|server|protocol| with an empty last field where
        // the user would be.
        assertEquals("hans@corp.com|pop.corp.com|pop3|", mapping(agent, "pop2").getNativeId());

        // The user removes the account on the device; applied again, it waits for the user's credentials.
        device.deleteAccount(native1);
        // Applied again after the device account was deleted, the account now waits for the user.
        assertEquals(CommandStatus.OK, run(agent, "__configureexhange"));
        final PendingActionManager pending = agent.getInstance(PendingActionManager.class);
        assertTrue(await(() -> pending.getByType(PendingActionType.EMAIL).size() == 1));
    }

    @Test
    public void deviceWithoutMailApiReportsExchangeAccountsAsNotSupported() throws Exception {
        // The application's agent is built for no vendor model, so it has no mail API to apply the
        // account to.
        final Injector agent = app();
        final List<Message2> server = record(agent, "net.quaritor.mobicontrol.dsNotification.event_log");
        exchange(agent, "eas3", "emma", "secret");
        assertEquals(CommandStatus.OK, run(agent, "__configureexhange"));
        // Polls the recorded event-log messages for one whose payload is "EXCHANGE" and whose type
        // is FEATURE_NOT_SUPPORTED.
        assertTrue(await(() -> server.stream().anyMatch(message -> "EXCHANGE".equals(ReflectionHelpers.getField(ds(message), "payload"))
                && SecurityEventType.FEATURE_NOT_SUPPORTED == ReflectionHelpers.getField(ds(message), "messageType"))));
    }

    @Test
    public void failedExchangeDeleteKeepsTheAccountsMapping() throws Exception {
        final Injector agent = started(DeviceModel.SAMSUNG_MDM4);
        exchange(agent, "eas1", "anna", "secret");
        assertEquals(CommandStatus.OK, run(agent, "apply eas"));
        assertTrue(await(() -> mapping(agent, "eas1") != null));

        // A delete result of 2 is a failure, so the mapping must still exist right after the
        // message is handled.
        agent.getInstance(MessageBus.class).sendMessage(result("edm.intent.action.EXCHANGE_ACCOUNT_DELETE_RESULT", 2, 1));
        assertNotNull(mapping(agent, "eas1"));
    }
}
