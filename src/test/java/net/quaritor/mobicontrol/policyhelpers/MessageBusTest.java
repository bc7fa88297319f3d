/*
 * Checks the message bus against receivers that a Guice injector builds and BinderRegistrar
 * registers, filters that choose messages by destination and action, failing receivers, and
 * delivery of posted messages. Every receiver appends to the shared list received, so each test
 * compares one ordered list of deliveries. sendMessage delivers before it returns, which lets most
 * assertions follow the send directly.
 */
package net.quaritor.mobicontrol.policyhelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.injection.BinderRegistrar;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageBusTest {

    /**
     * Static so the static nested listener classes can reach it; synchronized because posted
     * messages are handled on the bus thread.
     */
    static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    @AutoRegister
    public static class FeatureListener {
        /**
         * The destination is given as value here and as name in the wipe filter; the second test
         * shows both forms pick the same messages.
         */
        @Subscribe(@ActionFilter(value = "net.quaritor.mobicontrol.feature", action = "apply"))
        public void apply(Message2 message) {
            received.add("apply " + message.getExtras().getString("name"));
        }

        /**
         * Either filter is enough. The first names only a destination, so any action matches, as
         * the agentWipe message with action any shows. The method takes no message and is not
         * public, yet it is still called.
         */
        @Subscribe(filters = {@ActionFilter(action = "net.quaritor.mobicontrol.agentWipe"),
                @ActionFilter(name = "net.quaritor.mobicontrol.feature", action = "wipe")})
        void wipe() {
            received.add("wipe");
        }

        /**
         * Here the destination sits in action and the message's action in args, so lockdown with
         * start is ignored and only lockdown with finish arrives.
         */
        @Subscribe(@ActionFilter(action = "net.quaritor.mobicontrol.lockdown", args = "finish"))
        public void finish() throws MessageException {
            received.add("finish");
            // The failedReceiver test expects this MessageException as the cause of the bus's
            // MessageBusException.
            throw new MessageException(new IllegalStateException("finish failed"));
        }
    }

    /**
     * Subscribed at class level, so the bus calls receive. A message sent by destination alone has
     * an empty action, which is why the first test expects log followed by a space.
     */
    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.ADD_LOG_EVENT"))
    public static class LogEventReceiver implements MessageReceiver {
        @Override
        public void receive(Message2 message) {
            received.add("log " + message.getAction());
        }
    }

    private MessageBus bus;

    @Before
    public void setUp() {
        // The static list outlives each test instance, so it is emptied before every test.
        received.clear();
        final Injector injector = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(LogDispatcher.class).toInstance(new LogDispatcher(Collections.emptyList()));
                bind(FeatureListener.class).in(Singleton.class);
                bind(LogEventReceiver.class).in(Singleton.class);
            }
        });
        // Registers the injector's annotated receivers with the bus, so the bus taken next
        // delivers to them.
        new BinderRegistrar().bind(injector);
        bus = injector.getInstance(MessageBus.class);
    }

    @Test
    public void messageReachesReceiversTheInjectorRegistered() {
        final Bundle extras = new Bundle();
        extras.putString("name", "Wifi");
        bus.sendMessage(Message2.create("net.quaritor.mobicontrol.feature", "apply", extras));
        bus.sendMessage("net.quaritor.mobicontrol.ADD_LOG_EVENT");

        assertEquals(Arrays.asList("apply Wifi", "log "), received);
    }

    @Test
    public void filtersMatchDestinationAndActionGivenAnyWay() {
        bus.sendMessage(Message2.create("net.quaritor.mobicontrol.feature", "rollback"));
        bus.sendMessage(Message2.create("net.quaritor.mobicontrol.other", "apply"));
        bus.sendMessage(Message2.create("net.quaritor.mobicontrol.lockdown", "start"));
        assertTrue(received.isEmpty());

        bus.sendMessage(Message2.create("net.quaritor.mobicontrol.agentWipe", "any"));
        bus.sendMessage(Message2.create("net.quaritor.mobicontrol.feature", "wipe"));
        assertEquals(Arrays.asList("wipe", "wipe"), received);
    }

    @Test
    public void failedReceiverIsReportedAfterAllReceivedIt() {
        final List<String> also = new ArrayList<String>();
        // Registered by destination alone, alongside FeatureListener.finish, which throws.
        bus.registerReceiver("net.quaritor.mobicontrol.lockdown", new MessageReceiver() {
            @Override
            public void receive(Message2 message) {
                also.add(message.getAction());
            }
        });
        try {
            bus.sendMessage(Message2.create("net.quaritor.mobicontrol.lockdown", "finish"));
            fail();
        } catch (MessageBusException e) {
            assertTrue(e.getCause() instanceof MessageException);
        }
        // The silent send reaches both receivers again but throws nothing.
        bus.sendMessageSilently(Message2.create("net.quaritor.mobicontrol.lockdown", "finish"));

        // Two entries in each list show that the throwing receiver never kept the other from being
        // served.
        assertEquals(Arrays.asList("finish", "finish"), received);
        assertEquals(Arrays.asList("finish", "finish"), also);
    }

    @Test
    public void postedMessagesArriveLaterInOrderUntilUnregistered() throws InterruptedException {
        final List<String> order = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(2);
        final MessageReceiver receiver = new MessageReceiver() {
            @Override
            public void receive(Message2 message) {
                // The suffix marks any delivery that ran on a thread not named message-bus.
                order.add(message.getAction() + (Thread.currentThread().getName().equals("message-bus") ? "" : " on caller"));
                done.countDown();
            }
        };
        bus.registerReceiver(new String[]{"net.quaritor.mobicontrol.TOAST"}, receiver);
        bus.postMessage(Message2.create("net.quaritor.mobicontrol.TOAST", "1"));
        bus.postMessage(Message2.create("net.quaritor.mobicontrol.TOAST", "2"));
        // Posting returns before delivery, so the test waits up to five seconds for both receipts.
        assertTrue(done.await(5, TimeUnit.SECONDS));

        bus.unregisterReceiver("net.quaritor.mobicontrol.TOAST", receiver);
        bus.sendMessage(Message2.create("net.quaritor.mobicontrol.TOAST", "3"));

        // No suffix, and 1 before 2, mean both posts ran on the bus thread in posting order.
        // Message 3 is missing because the receiver was unregistered.
        assertEquals(Arrays.asList("1", "2"), order);
    }
}
