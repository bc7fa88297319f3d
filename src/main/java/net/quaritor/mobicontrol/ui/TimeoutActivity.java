/*
 * Base activity that finishes itself when a countdown completes: the constructor's listener passes
 * ticks to onTimerTick and completion to onTimerFinished. The timer starts in onPostCreate, and
 * finish cancels it while it is still running.
 */
package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.os.Bundle;

import net.quaritor.mobicontrol.util.CountdownTimer;
import net.quaritor.mobicontrol.util.TimerEvent;
import net.quaritor.mobicontrol.util.TimerListener;

public abstract class TimeoutActivity extends Activity {
    public static final String TIMEOUT_EXTRA = "net.quaritor.mobicontrol.ui.TimeoutActivity.TIMEOUT";

    private final CountdownTimer timer = new CountdownTimer();

    protected TimeoutActivity() {
        timer.addListener(new TimerListener() {
            @Override
            public void onTimerEvent(TimerEvent event, int i) {
                switch (event) {
                    case TIMER_EVENT_COMPLETE:
                        onTimerFinished();
                        break;
                    case TIMER_EVENT_TICK:
                        onTimerTick(i);
                        break;
                }
            }
        });
    }

    /**
     * Sets the duration used when the launching intent carries no positive timeout.
     */
    protected TimeoutActivity(final int seconds) {
        this();
        timer.setDuration(seconds);
    }

    protected abstract void onTimerTick(final int timerTicks);

    public int getTimeLeft()
    {
    	return timer.getRemaining();
    }
    
    public void setDefaultTimeout(int defaultTimeout)
    {
    	// Non-positive values are ignored; a positive one also starts the timer at once, without
    	// waiting for onPostCreate.
    	if(defaultTimeout > 0)
    	{
	    	timer.setDuration(defaultTimeout);
	    	timer.start();
    	}
    }
    
    protected void onTimerFinished() {
        // Avoids finishing twice when the activity is already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void finish() {
        if (!timer.isStopped()) {
            timer.cancel();
        }

        super.finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // A missing extra reads as -1, which keeps the constructor or default duration.
        int timeout = getIntent().getIntExtra(TIMEOUT_EXTRA, -1);
        if (timeout > 0) {
            timer.setDuration(timeout);
        }

        timer.start();
    }
}
