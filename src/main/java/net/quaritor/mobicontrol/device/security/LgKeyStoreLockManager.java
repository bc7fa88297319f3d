/*
 * Implements the password unlock and keystore reset through LGMDMManager, acting for the injected
 * admin component. Unlock decisions and the system dialog come from the base class.
 */
package net.quaritor.mobicontrol.device.security;

import android.content.ComponentName;
import android.content.Context;

import com.google.inject.Inject;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.device.IntParamQualifier;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

public class LgKeyStoreLockManager extends AbstractKeyStoreLockManager
{
    private final LGMDMManager lgmdmManager;
    private final ComponentName adminComponent;

    @Inject
    public LgKeyStoreLockManager( @NotNull final Context context,
                                  @IntParamQualifier final int apiLevel,
                                  @NotNull final LGMDMManager lgmdmManager,
                                  @Admin @NotNull final ComponentName adminComponent,
                                  @NotNull final PendingActionManager pendingActionManager,
                                  @NotNull final KeyStoreStatusManager statusManager,
                                  @NotNull final MessageBus messageBus,
                                  @NotNull final LogDispatcher logger )
    {
        super( context, apiLevel, pendingActionManager, statusManager, messageBus, logger );
        this.lgmdmManager = lgmdmManager;
        this.adminComponent = adminComponent;
    }

    @Override
    public boolean unlockWithPassword( final String password )
    {
        boolean unlocked = false;
        try
        {
            // Short-circuits: an already usable keystore returns true without calling
            // initializeCertificate, whose false result leaves unlocked false.
            if( isUsable() || lgmdmManager.initializeCertificate( adminComponent, password ))
            {
                unlocked = true;
            }
        }
        catch( RuntimeException ex )
        {
            getLogger().errorWithCause( "[LgKeyStoreLockManager][unlockWithPassword] Failed to unlock keystore", ex );
        }
        return unlocked;
    }

    @Override
    public boolean resetKeyStore()
    {
        boolean reset = false;
        try
        {
            // Success means only that the call returned without throwing.
            lgmdmManager.resetCredentials( adminComponent );
            reset = true;
        }
        catch( RuntimeException ex )
        {
            getLogger().errorWithCause( "[LgKeyStoreLockManager][resetKeyStore] Failed to reset keystore", ex );
        }

        return reset;
    }
}
