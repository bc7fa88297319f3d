// Stand-in for Samsung's lock screen overlay (android.app.enterprise.lso.LockscreenOverlay), which no
// registry serves. It keeps the enterprise overlay, wallpaper and emergency phone it is given; an
// administrator may always configure it. Results: 0 done.
package android.app.enterprise.lso;

import android.content.Context;

public class LockscreenOverlay {

    private static final int DONE = 0;
    private static final LockscreenOverlay INSTANCE = new LockscreenOverlay();

    /** The emergency phone entry shown on the lock screen. */
    public static class LSOEmergencyPhoneInfo {
        public String phoneNumber;
        public String text;
        public String icon;
        public int topPosition;
        public int bottomPosition;
        public int gravity;

        public LSOEmergencyPhoneInfo(final String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

    private String[] overlay;
    private String wallpaper;
    private LSOEmergencyPhoneInfo emergencyPhone;

    public static LockscreenOverlay getInstance(final Context context) {
        return INSTANCE;
    }

    public boolean canConfigure() {
        return true;
    }

    public synchronized int configure(final String name, final String logo, final String address, final String phone) {
        overlay = new String[] {name, logo, address, phone};
        return DONE;
    }

    public synchronized void resetOverlay() {
        overlay = null;
    }

    public synchronized int setWallpaper(final String path) {
        wallpaper = path;
        return DONE;
    }

    public synchronized void resetWallpaper() {
        wallpaper = null;
    }

    public synchronized int setEmergencyPhoneInfo(final LSOEmergencyPhoneInfo info) {
        emergencyPhone = info;
        return DONE;
    }

    public synchronized void removeEmergencyPhone() {
        emergencyPhone = null;
    }

    public synchronized void resetAll() {
        overlay = null;
        wallpaper = null;
        emergencyPhone = null;
    }
}
