package com.obdator.engine;

import android.content.Context;
import android.content.Intent;

final class Scanner$1 implements ScanManager$ScanCompleteListener {
    Scanner$1() {
    }

    @Override
    public void onStateChanged(Context ctx, boolean isComplete) {
        // Broadcasts on every state change, then drops all listeners once the scan completes.
        ctx.sendBroadcast(new Intent("com.obdator.security.action.SCAN_STATE_CHANGED"));
        if (isComplete) {
            ScanNotifier.clearListeners();
        }
    }
}
