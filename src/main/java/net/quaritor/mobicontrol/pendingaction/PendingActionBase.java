/*
 * Shared base holding the context, logger and PendingActionManager, which subclasses reach through
 * protected getters. The injected constructor rejects a null for any of the three, so the getters
 * never return null.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

public class PendingActionBase
{

    private final PendingActionManager pendingActionManager;
    private final LogDispatcher logger;
    private final Context context;

    @Inject
    public PendingActionBase(Context context, LogDispatcher logger, PendingActionManager pendingActionManager)
    {
        Preconditions.checkNotNull(pendingActionManager, "pendingActionManager parameter can't be null.");
        Preconditions.checkNotNull(logger, "logger parameter can't be null.");
        Preconditions.checkNotNull(context, "context parameter can't be null.");
        this.pendingActionManager = pendingActionManager;
        this.logger = logger;
        this.context = context;
    }

    protected PendingActionManager getPendingActionManager()
    {
        return pendingActionManager;
    }

    protected LogDispatcher getLogger()
    {
        return logger;
    }

    protected Context getContext()
    {
        return context;
    }
}
