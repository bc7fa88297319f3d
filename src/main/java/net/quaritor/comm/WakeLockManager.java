/*
 * Holds one partial CPU wake lock while messages are handled, gated by two stored settings.
 * reloadSettings must run before acquireForMessage can take the lock: the constructor reads no
 * settings, so both enabled flags start false. wakeLockHeld keeps acquires to at most one per
 * release, because Android wake locks are reference-counted by default.
 */
package net.quaritor.comm;

import android.content.Context;
import android.os.PowerManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

public class WakeLockManager {

  private final static boolean defaultPartialEnabled = true;
  private final static boolean defaultFullEnabled = false;

  private final static StorageKey partialWakeLockSetting = StorageKey.create("Comm", "WakeLock");
  private final static StorageKey fullWakeLockSetting = StorageKey.create("Comm", "FullWakeLock");

  private boolean partialEnabled;
  private boolean fullEnabled;
  private boolean wakeLockHeld;
  private final SettingsStorage settingsProvider;
  private final PowerManager.WakeLock wakeLock;

  @Inject
  public WakeLockManager(final Context context, final SettingsStorage settingsProvider) {
    this.settingsProvider = settingsProvider;

    final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    // The lock is always a PARTIAL_WAKE_LOCK; the full setting only widens which message ids may
    // take it.
    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.toString());
  }

  public void reloadSettings() {
    readSettings();
  }

  public void acquireForMessage(final int messageId) {
    acquireIfAllowed(messageId);
  }

  public void releaseIfHeld() {
    if (this.wakeLockHeld && this.wakeLock.isHeld()) {
      this.wakeLock.release();
      this.wakeLockHeld = false;
    }
  }

  /**
   * When no boolean is stored, the defaults apply: partial on, full off.
   */
  private void readSettings() {
    this.partialEnabled = this.settingsProvider.getValue(partialWakeLockSetting).
        getBoolean().or(defaultPartialEnabled);

    this.fullEnabled = this.settingsProvider.getValue(fullWakeLockSetting).
        getBoolean().or(defaultFullEnabled);
  }

  /**
   * With partialEnabled false, no id acquires the lock; with both flags true, every id does.
   */
  private void acquireIfAllowed(final int messageId) {
    // messages of type 3 only take the wake lock when the full wake lock setting is on
    if (!this.wakeLockHeld && this.partialEnabled && (this.fullEnabled || messageId != GenericMessage.TYPE)) {
      this.wakeLock.acquire();
      this.wakeLockHeld = true;
    }
  }
}
