/*
 * State factory whose every handler is a new IdleState bound to the given host and Android
 * context. It also exposes the provider that made it through a package-visible field.
 */
package net.quaritor.connection.provider;

import android.content.Context;

import net.quaritor.statemachine.StateFactory;
import net.quaritor.statemachine.StateHandler;
import net.quaritor.statemachine.StateMachineHost;
import net.quaritor.connection.state.IdleState;

class ConnectionFactory implements StateFactory {
    final ConnectionFactoryProvider provider;

    private final Context context;

    ConnectionFactory(ConnectionFactoryProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    @Override
    public StateHandler createHandler(StateMachineHost host) {
        // A new state per call, so hosts never share a handler.
        return new IdleState(host, context);
    }
}
