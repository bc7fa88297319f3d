/*
 * Creates messages of a class chosen at run time through its public constructor that takes a
 * single LogDispatcher. The static of method builds such a factory and returns it as a plain
 * MessageFactory.
 */
package net.quaritor.comm.factory;

import net.quaritor.message.CommMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class ReflectiveMessageFactory<T extends Class<? extends CommMessage>> implements MessageFactory {

    private final T type;

    public ReflectiveMessageFactory(T type) {
        this.type = type;
    }

    public static <T extends Class<? extends CommMessage>> MessageFactory of(T type) {
        return new ReflectiveMessageFactory<T>(type);
    }

    @Override
    public CommMessage createMessage(LogDispatcher logger) {
        CommMessage message = null;
        try {
            // getConstructor finds only public constructors. If none takes exactly a
            // LogDispatcher, or the constructor throws, the error is logged and null is returned,
            // so callers must check for null.
            message = type.getConstructor(LogDispatcher.class).newInstance(logger);
        } catch (Exception e) {
            logger.errorWithCause("[UniversalCommMsgProvider][newInstance] Failed to construct class " + type, e);
        }
        return message;
    }
}
