/*
 * Singleton provider of idle-state factories; each get or create call returns a new
 * ConnectionFactory holding this provider and the injected context.
 */
package net.quaritor.connection.provider;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import net.quaritor.statemachine.StateFactory;

@Singleton
public class ConnectionFactoryProvider implements Provider<StateFactory> {
    private final Context context;

    @Override
    public StateFactory get() {
        return create();
    }

    @Inject
    public ConnectionFactoryProvider(Context context) {
        this.context = context;
    }

    public StateFactory create() {
        return new ConnectionFactory(this, context);
    }
}
