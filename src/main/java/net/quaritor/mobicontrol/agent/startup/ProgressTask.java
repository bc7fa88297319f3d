/*
 * AsyncTask that animates a text progress bar in a TextView while a startup controller runs. The
 * background loop publishes an increasing counter every delayMs until the controller's started
 * flag turns false. Each update redraws a bar that fills from left to right and starts over every
 * width steps.
 */
package net.quaritor.mobicontrol.agent.startup;

import android.os.AsyncTask;
import android.widget.TextView;

/**
 * Shows a text progress bar while the startup controller is started
 */
public class ProgressTask extends AsyncTask<Void, Integer, Void>
{
  private final int width;

  private final char fillChar;

  private final int delayMs;

  private final TextView progressView;

  final BaseStartupController startup;

  public ProgressTask(BaseStartupController startup, TextView progressView, int delayMs, char fillChar, int width)
  {
    this.startup = startup;
    this.progressView = progressView;
    this.delayMs = delayMs;
    this.fillChar = fillChar;
    this.width = width;
  }

  protected Void doInBackground(Void[] params)
  {
    // In practice the loop ends when stop() clears started; the Integer.MAX_VALUE bound only
    // limits the counter.
    for (int i = 0; i < Integer.MAX_VALUE && this.startup.started; i++)
    {
      publishProgress(new Integer[] { Integer.valueOf(i) });
      try
      {
        Thread.currentThread(); Thread.sleep(this.delayMs);
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
    }
    return null;
  }

  protected void onProgressUpdate(Integer[] values)
  {
    super.onProgressUpdate(values);
    StringBuilder builder = new StringBuilder(this.width);
    // The counter modulo width gives the last filled cell. For example, with width 5 and counter
    // 7, i = 2, so the bar shows three fill characters then two spaces.
    int i = values[0].intValue() % this.width;
    for (int j = 0; j < this.width; j++)
    {
      char c;
      // Using <= means at least one cell is always filled, and the whole bar is filled when i
      // equals width - 1.
      if (j <= i)
        c = this.fillChar;
      else
        c = ' ';
      builder.append(c);
    }
    this.progressView.setText(builder.toString());
  }
}
