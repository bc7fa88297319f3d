/*
 * Runnable, posted by ToastPresenter onto its Handler, that creates a toast with the presenter's
 * context, shows it once and then starts a ToastCountdownTimer that keeps the same toast on screen
 * for displayTime milliseconds.
 */
package net.quaritor.mobicontrol.toast;

import android.widget.Toast;

/* package */ class ShowTimedToastTask implements Runnable {

    final ToastPresenter presenter;
    final String text;
    final int duration;
    /**
     * Milliseconds handed to the countdown timer as its total run time.
     */
    final int displayTime;

    /* package */ ShowTimedToastTask(ToastPresenter presenter, String text, int duration, int displayTime) {
        this.presenter = presenter;
        this.text = text;
        this.duration = duration;
        this.displayTime = displayTime;
    }

    @Override
    public void run() {
        // Created inside run, so it happens on the Handler's thread; Toast.makeText needs a thread
        // with a Looper.
        Toast toast = Toast.makeText(presenter.context, text, duration);
        toast.show();
        // re-shows the toast every second until displayTime has elapsed
        ToastCountdownTimer timedToastTask = new ToastCountdownTimer(this, displayTime, 1000L, toast);
        timedToastTask.start();
    }
}
