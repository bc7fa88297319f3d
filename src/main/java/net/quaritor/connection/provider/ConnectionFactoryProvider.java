package net.quaritor.connection.provider;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import net.quaritor.statemachine.StateFactory;

@Singleton
public class ConnectionFactoryProvider implements Provider {
    private final Context context;

    @Override
    public Object get() {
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
