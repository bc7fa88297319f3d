/*
 * Keeps one copy-on-write list of registrations. Each registration pairs a receiver with a
 * destination (null means every destination), an action filter and an owner that is used for bulk
 * removal. Subscribers are scanned by reflection, and each annotated method is wrapped in a
 * MethodReceiver. sendMessage walks the list in registration order and calls each receiver once.
 * postMessage queues a silent send on one daemon thread.
 */
package net.quaritor.mobicontrol.policyhelpers;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The agent's internal message bus. Receivers register for destinations, either directly as
 * {@link MessageReceiver}s or through {@link Subscribe} annotations; a message goes to every
 * receiver whose destination (and action, where one is given) it matches.
 * <p>
 * {@code send} delivers on the caller's thread and reports a failed receiver with a
 * {@link MessageBusException}; {@code post} delivers later, in order, on the bus's own thread.
 */
@Singleton
public class MessageBus {

    /**
     * Iteration works on a snapshot of the list. Receivers may therefore register or unregister,
     * even inside receive, and the loops below may call remove while iterating.
     */
    private final List<Registration> registrations = new CopyOnWriteArrayList<Registration>();
    /**
     * A single daemon worker delivers posted messages one at a time in post order. Messages still
     * queued when the JVM exits are not delivered.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NotNull Runnable runnable) {
            final Thread thread = new Thread(runnable, "message-bus");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final LogDispatcher logger;

    @Inject
    public MessageBus(@NotNull LogDispatcher logger) {
        this.logger = logger;
    }

    /**
     * Delivers the message to every matching receiver on this thread. All receivers get it; the
     * first failure is then thrown as a {@link MessageBusException}.
     */
    public void sendMessage(@NotNull Message2 message) {
        Throwable failure = null;
        // A receiver that matches through several registrations gets the message only once, for
        // example when it is registered for one destination and also for all destinations. The
        // check uses the receivers' equals and hashCode.
        final Set<MessageReceiver> reached = new HashSet<MessageReceiver>();
        for (Registration registration : registrations) {
            // matches is tested first, so a registration that does not match never marks its
            // receiver as reached.
            if (registration.matches(message) && reached.add(registration.receiver)) {
                try {
                    registration.receiver.receive(message);
                } catch (MessageException | RuntimeException e) {
                    logger.errorWithCausef(e, "[MessageBus][sendMessage] %s failed on %s", registration.receiver, message);
                    // Only the first failure becomes the cause. If receivers A, B and C run and A
                    // and C throw, all three still get the message and the exception wraps A's
                    // error.
                    if (failure == null) {
                        failure = e;
                    }
                }
            }
        }
        if (failure != null) {
            throw new MessageBusException("Failed delivering " + message, failure);
        }
    }

    public void sendMessage(@NotNull String destination) {
        sendMessage(Message2.create(destination));
    }

    public void sendMessage(@NotNull Message2 message, @NotNull MessageOptions options) {
        sendMessage(message);
    }

    /**
     * Like {@link #sendMessage(Message2)}, but a failed receiver is only logged.
     */
    public void sendMessageSilently(@NotNull Message2 message) {
        try {
            sendMessage(message);
        } catch (MessageBusException e) {
            logger.warningWithCausef(e, "[MessageBus][sendMessageSilently] %s", e.getMessage());
        }
    }

    public void sendMessageSilently(@NotNull String destination) {
        sendMessageSilently(Message2.create(destination));
    }

    /**
     * Delivers the message later on the bus's thread, after the messages posted before it.
     */
    public void postMessage(@NotNull final Message2 message) {
        // Delivery goes through sendMessageSilently, so receiver failures end as warnings and
        // later posts still run.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendMessageSilently(message);
            }
        });
    }

    public void postMessage(@NotNull String destination) {
        postMessage(Message2.create(destination));
    }

    public void postMessage(@NotNull Message2 message, @NotNull MessageOptions options) {
        postMessage(message);
    }

    public void registerReceiver(@NotNull String destination, @NotNull MessageReceiver receiver) {
        // A receiver registered directly is its own owner and takes any action. Registering it
        // twice for the same destination keeps one entry.
        add(new Registration(destination, "", receiver, receiver));
    }

    public void registerReceiver(@NotNull String[] destinations, @NotNull MessageReceiver receiver) {
        for (String destination : destinations) {
            registerReceiver(destination, receiver);
        }
    }

    public void unregisterReceiver(@NotNull String destination, @NotNull MessageReceiver receiver) {
        // Removes this exact instance's registrations for the destination, whatever their action.
        // That includes entries from a class-level Subscribe.
        for (Registration registration : registrations) {
            if (registration.receiver == receiver && destination.equals(registration.destination)) {
                registrations.remove(registration);
            }
        }
    }

    public void unregisterReceiver(@NotNull String[] destinations, @NotNull MessageReceiver receiver) {
        for (String destination : destinations) {
            unregisterReceiver(destination, receiver);
        }
    }

    /**
     * Registers the subscriber's {@link Subscribe} methods (its own and inherited ones) and, when
     * its class carries {@link Subscribe} and it is a {@link MessageReceiver}, the subscriber
     * itself for those filters. The injector calls this for the classes it binds.
     */
    public void registerSubscriber(@NotNull Object subscriber) {
        // Class-level filters register the subscriber itself, so its receive method gets those
        // messages. Annotated methods are registered separately below.
        final Subscribe classSubscription = subscriber.getClass().getAnnotation(Subscribe.class);
        if (classSubscription != null && subscriber instanceof MessageReceiver) {
            register(classSubscription, (MessageReceiver) subscriber, subscriber);
        }
        final Set<String> signatures = new HashSet<String>();
        // The walk runs from the subclass up towards Object. A method name plus parameter types is
        // taken only once, so an overriding method that carries Subscribe hides the superclass's
        // annotated method. If only the superclass method is annotated, invoking it still runs the
        // override.
        for (Class<?> type = subscriber.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                final Subscribe subscription = method.getAnnotation(Subscribe.class);
                if (subscription != null && !Modifier.isStatic(method.getModifiers())
                        && signatures.add(method.getName() + Arrays.toString(method.getParameterTypes()))) {
                    // Lets private and package-private subscriber methods be invoked.
                    method.setAccessible(true);
                    register(subscription, new MethodReceiver(subscriber, method), subscriber);
                }
            }
        }
    }

    /**
     * Undoes {@link #registerSubscriber(Object)}.
     */
    public void unregisterSubscriber(@NotNull Object subscriber) {
        // Removes everything owned by the subscriber, including direct registerReceiver entries
        // when the subscriber is itself that receiver.
        for (Registration registration : registrations) {
            if (registration.owner == subscriber) {
                registrations.remove(registration);
            }
        }
    }

    /**
     * Registers the receiver for every message, whatever its destination.
     */
    void registerForAll(@NotNull MessageReceiver receiver) {
        // A null destination is the marker that matches accepts for any destination, and
        // unregisterForAll looks for the same marker.
        add(new Registration(null, "", receiver, receiver));
    }

    void unregisterForAll(@NotNull MessageReceiver receiver) {
        for (Registration registration : registrations) {
            if (registration.receiver == receiver && registration.destination == null) {
                registrations.remove(registration);
            }
        }
    }

    /**
     * Filters from all five Subscribe members are merged and treated alike.
     */
    private void register(Subscribe subscription, MessageReceiver receiver, Object owner) {
        final List<ActionFilter> filters = new ArrayList<ActionFilter>();
        filters.addAll(Arrays.asList(subscription.value()));
        filters.addAll(Arrays.asList(subscription.filters()));
        filters.addAll(Arrays.asList(subscription.filter()));
        filters.addAll(Arrays.asList(subscription.actions()));
        filters.addAll(Arrays.asList(subscription.descriptor()));
        for (ActionFilter filter : filters) {
            String destination = firstNonEmpty(filter.value(), filter.destination(), filter.name());
            String action = filter.action();
            // If {value = "d", action = "x"} is given, d is registered with x and args is ignored.
            // An all-empty filter registers destination "".
            if (destination.isEmpty()) {
                destination = filter.action();
                action = filter.args();
            }
            add(new Registration(destination, action, receiver, owner));
        }
    }

    private void add(Registration registration) {
        // contains uses Registration.equals, so a duplicate by receiver, destination and action is
        // dropped and the first owner stays.
        if (!registrations.contains(registration)) {
            registrations.add(registration);
        }
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            // Argument order sets the precedence, so ("", "d", "n") gives "d".
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    /**
     * A receiver with the destination (null: every destination) and action (empty: any action)
     * it takes.
     */
    private static final class Registration {
        private final String destination;
        private final String action;
        private final MessageReceiver receiver;
        private final Object owner;

        Registration(@Nullable String destination, @NotNull String action, @NotNull MessageReceiver receiver, @NotNull Object owner) {
            this.destination = destination;
            this.action = action;
            this.receiver = receiver;
            this.owner = owner;
        }

        boolean matches(Message2 message) {
            // If a registration for d has action "", it matches d with any action. If it has
            // action a, it matches d with a but not d with b.
            return (destination == null || message.isDestination(destination))
                    && (action.isEmpty() || message.isAction(action));
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Registration)) {
                return false;
            }
            final Registration that = (Registration) o;
            // owner is not compared, so one receiver registered by two owners with the same filter
            // is kept once.
            return receiver.equals(that.receiver) && action.equals(that.action)
                    && (destination == null ? that.destination == null : destination.equals(that.destination));
        }

        @Override
        public int hashCode() {
            // Hashing the receiver alone stays consistent with equals, since equal registrations
            // have equal receivers.
            return receiver.hashCode();
        }
    }

    /**
     * Calls a {@link Subscribe} method, with the message when the method takes it.
     */
    private static final class MethodReceiver implements MessageReceiver {
        private final Object target;
        private final Method method;

        MethodReceiver(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        @Override
        public void receive(Message2 message) throws MessageException {
            try {
                // A method with no parameters is invoked without the message; otherwise the
                // message is passed as the only argument.
                if (method.getParameterTypes().length == 0) {
                    method.invoke(target);
                } else {
                    method.invoke(target, message);
                }
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper: a MessageException from the method passes
                // through unchanged, and any other cause is wrapped in a new MessageException.
                if (e.getCause() instanceof MessageException) {
                    throw (MessageException) e.getCause();
                }
                throw new MessageException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new MessageException(e);
            }
        }

        @Override
        public boolean equals(Object o) {
            // Same target instance and an equal Method, so subscribing an object twice adds no
            // duplicate method registrations.
            return o instanceof MethodReceiver && ((MethodReceiver) o).target == target && ((MethodReceiver) o).method.equals(method);
        }

        @Override
        public int hashCode() {
            return method.hashCode();
        }

        @Override
        public String toString() {
            return target.getClass().getSimpleName() + "." + method.getName();
        }
    }
}
