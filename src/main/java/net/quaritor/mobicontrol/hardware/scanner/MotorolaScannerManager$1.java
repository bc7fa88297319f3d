package net.quaritor.mobicontrol.hardware.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.common.base.Optional;

/**
 * Handles the DataWedge scanner enumeration reply. It stores on the manager whether any scanner is
 * listed (active) and the isCameraScanner result (available).
 */
class MotorolaScannerManager$1 extends BroadcastReceiver
{
    final MotorolaScannerManager manager;

    MotorolaScannerManager$1(MotorolaScannerManager manager)
    {
        super();
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            if(intent.getAction().equals("com.zalvidor.emdk.datawedge.api.ACTION_ENUMERATEDSCANNERLIST"))
            {
                // Reset first so a reply without extras or without a list leaves available false.
                // In that case active keeps its previous value.
                manager.available = false;
                Optional extras = Optional.fromNullable(intent.getExtras());
                if(extras.isPresent())
                {
                    Optional scannerList = Optional.fromNullable(((Bundle)extras.get()).getStringArray("DWAPI_KEY_ENUMERATEDSCANNERLIST"));
                    if(scannerList.isPresent())
                    {
                        manager.active = ((String[])scannerList.get()).length > 0;
                        manager.available = manager.isCameraScanner((String[])scannerList.get());
                    }
                }
            }
        }
        catch(Exception exception)
        {
            // Any failure, including a broadcast with no action, is logged here and does not
            // propagate out of onReceive.
            Log.e("[MotorolaScannerManager][onReceive]", "Exception during connection to device scanners", exception);
        }
    }
}
