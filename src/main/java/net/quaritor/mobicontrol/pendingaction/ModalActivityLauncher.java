/*
 * Base class for launching full-screen activities from an injected Context. The constructor
 * rejects null collaborators. `createIntent` builds an intent for a given activity class, with
 * task flags and optional extras. The protected getters hand the context and ModalActivityManager
 * to subclasses. As a MessageReceiver it only logs the destination of each incoming Message2.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.modalactivity.ModalActivityManager;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.Nullable;

public class ModalActivityLauncher implements MessageReceiver
{

    private final Context context;
    private final LogDispatcher logger;
    private final ModalActivityManager modalActivityManager;

    @Inject
    public ModalActivityLauncher(Context context, LogDispatcher logger, ModalActivityManager modalActivityManager)
    {
        // Each check fails fast at construction, so no later method meets a null field.
        Preconditions.checkNotNull(context, "context parameter can't be null.");
        Preconditions.checkNotNull(logger, "logger parameter can't be null.");
        Preconditions.checkNotNull(modalActivityManager, "modalActivityManager parameter can't be null.");
        this.context = context;
        this.logger = logger;
        this.modalActivityManager = modalActivityManager;
    }

    /**
     * NEW_TASK is needed when the context is not an Activity, or startActivity throws. CLEAR_TOP
     * reuses an existing instance of the target by finishing the activities above it. Null extras
     * add nothing.
     */
    protected Intent createIntent(Class<?> cls, @Nullable Bundle extras)
    {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null)
        {
            intent.putExtras(extras);
        }
        return intent;
    }

    @Override
    public void receive(Message2 message2)
    {
        logger.debug("Message received, destination: " + message2.getDestination());
    }

    protected final Context getContext()
    {
        return context;
    }

    protected ModalActivityManager getModalActivityManager()
    {
        return modalActivityManager;
    }

}
