/*
 * Builds the Intent that opens TcActivity. It adds FLAG_ACTIVITY_NEW_TASK so that callers holding
 * a non-activity Context can start it.
 */
package net.quaritor.mobicontrol.tnc;

import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.annotation.ApiMarker;

@ApiMarker
public class TcIntentFactory {

    protected TcIntentFactory() {
    }

    public Intent createIntent(final Context context) {
        final Intent intent = new Intent(context, TcActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
