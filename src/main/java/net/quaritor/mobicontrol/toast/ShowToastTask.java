/*
 * Runnable, posted by ToastPresenter onto its Handler, that creates and shows one toast with the
 * presenter's context, the given text and a Toast length constant.
 */
package net.quaritor.mobicontrol.toast;

import android.widget.Toast;

/* package */ class ShowToastTask implements Runnable {

    final ToastPresenter presenter;
    final String text;
    final int duration;

    /* package */ ShowToastTask(ToastPresenter presenter, String text, int duration) {
        this.presenter = presenter;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(presenter.context, text, duration).show();
    }
}
