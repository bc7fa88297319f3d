/*
 * Android CountDownTimer that calls show() again on one existing Toast at every tick and once more
 * when time runs out, so a toast stays visible longer than its own length allows.
 */
package net.quaritor.mobicontrol.toast;

import android.os.CountDownTimer;
import android.widget.Toast;

class ToastCountdownTimer extends CountDownTimer {

    final ShowTimedToastTask task;
    final Toast toast;

    ToastCountdownTimer(ShowTimedToastTask task, long millisInFuture, long countDownInterval, Toast toast) {
        super(millisInFuture, countDownInterval);
        this.task = task;
        this.toast = toast;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        toast.show();
    }

    @Override
    public void onFinish() {
        // This last show covers the time left after the final tick.
        toast.show();
    }
}
