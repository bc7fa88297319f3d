package com.obdator.engine;

import android.content.Context;

/**
 * onFinished is false once the scan begins, after any definitions update, and true at the end.
 * Exceptions thrown here are ignored.
 */
interface ScanCompleteListener {
    void onStateChanged(Context context, boolean onFinished);
}
