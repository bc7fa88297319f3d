/*
 * Keeps a shared list of mount points and implements the volume-wide StorageController operations
 * on top of it. Service access, volume state queries and process killing are left to subclasses.
 * Public methods connect lazily: each checks getService() for null and calls connect(), which in
 * subclasses fills the mount point list before the method reads it. Mount, unmount and listener
 * calls fan out to the MountPoint entries in that list. stopStorageUsers repeatedly asks
 * getStorageUsers which processes hold a path and ends their packages through killPackage, while
 * waitForState polls getVolumeState so subclasses can block until a volume leaves a given state.
 */
package net.quaritor.mobicontrol.sdcard;

import android.app.ActivityManager;
import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.DefaultStoragePaths;

/**
 * Abstract base class for external storage management.
 */
public abstract class AbstractStorageManager implements StorageController {

    /**
     * Raw state strings that parseVolumeState treats as a removed card, alongside
     * Environment.MEDIA_REMOVED.
     */
    protected static final String EJECT_STATE = "eject";
    protected static final String BAD_REMOVAL_STATE = "bad_removal";

    private final ActivityManager activityManager;

    private final LogDispatcher logger;

    private final DefaultStoragePaths settings;

    /**
     * Shared, mutable list that subclasses clear and refill while connecting; callers of
     * listMountPoints get a copy, while the internal loops iterate it in place.
     */
    private final List<MountPoint> mountPoints;

    /**
     * Connected service object; null means not yet connected, which is the condition every public
     * method tests before calling connect().
     */
    private Object service;

    protected AbstractStorageManager(final ActivityManager activityManager, final LogDispatcher logger, final DefaultStoragePaths settings) {
        this.activityManager = activityManager;
        this.logger = logger;
        this.settings = settings;
        this.mountPoints = new LinkedList<MountPoint>();
    }

    protected DefaultStoragePaths getSettings() {
        return this.settings;
    }

    /**
     * Returns the first entry whose location equals the file by File.equals; when none matches it
     * throws instead of returning null.
     */
    protected MountPoint findMountPoint(final File file) throws StorageException {
        for (final MountPoint mp : getMountPointList()) {
            if (mp.getLocation().equals(file)) {
                return mp;
            }
        }
        throw new StorageException("Failed to find mount point for external storage: " + file);
    }

    @Override
    public List<MountPoint> listMountPoints() throws StorageException {
        if (getService() == null) {
            connect();
        }
        // Returns a copy so callers can add or remove entries without changing the list used
        // internally.
        return new LinkedList<MountPoint>(getMountPointList());
    }

    @Override
    public MountPoint getPrimaryMountPoint() throws StorageException {
        if (getService() == null) {
            connect();
        }

        // The primary mount point is the entry whose location equals the configured root path; if
        // connecting added no such entry, this throws StorageException.
        return findMountPoint(new File(this.settings.getRootPath()));
    }

    /**
     * Called from the service listener callbacks so each MountPoint rereads its own state after a
     * storage change.
     */
    protected void refreshMountPoints() {
        for (final MountPoint mp : getMountPointList()) {
            mp.refreshState();
        }
    }

    @Override
    public void addListener(final StorageListener sl) throws StorageException {
        if (getService() == null) {
            connect();
        }

        // Attaches the listener to each mount point present at the moment of the call.
        for (final MountPoint mp : getMountPointList()) {
            mp.addListener(sl);
        }
    }

    @Override
    public void removeListener(final StorageListener sl) throws StorageException {
        if (getService() == null) {
            connect();
        }

        for (final MountPoint mp : getMountPointList()) {
            mp.removeListener(sl);
        }
    }

    /**
     * Polls every 50 ms until the volume's state differs from current and then returns true;
     * returns false once more than timeoutMS has elapsed, and a timeout of zero or less waits
     * without limit. With TIMEOUT_MS of 1000 that is about 20 polls before giving up. Elapsed time
     * comes from elapsedRealtime, which keeps counting through deep sleep.
     */
    protected boolean waitForState(final File file, final VolumeState current, final int timeoutMS) throws StorageException {
        long startTime = SystemClock.elapsedRealtime();

        VolumeState state = getVolumeState(file);
        while (state == current) {
            final long elapsed = SystemClock.elapsedRealtime() - startTime;
            if (timeoutMS > 0) {
                if (elapsed > timeoutMS) {
                    return false;
                }
            }

            SystemClock.sleep(50);
            state = getVolumeState(file);
        }

        return true;
    }

    protected static VolumeState parseVolumeState(final String rawState) {
        // Eject and bad-removal states fold into removed, and read-only media counts as mounted,
        // so only isMountedReadOnly tells the two mounted variants apart; any other string yields
        // SD_CARD_UNKNOWN.
        if (rawState.equals(Environment.MEDIA_REMOVED) || rawState.equals(EJECT_STATE) || rawState.equals(BAD_REMOVAL_STATE)) {
            return VolumeState.SD_CARD_REMOVED;
        } else if (rawState.equals(Environment.MEDIA_UNMOUNTED)) {
            return VolumeState.SD_CARD_UNMOUNTED;
        } else if (rawState.equals(Environment.MEDIA_MOUNTED) || rawState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            return VolumeState.SD_CARD_MOUNTED;
        } else if (rawState.equals(Environment.MEDIA_SHARED)) {
            return VolumeState.SD_CARD_USB_SHARED;
        } else {
            return VolumeState.SD_CARD_UNKNOWN;
        }
    }

    /**
     * Returns the pids using the path minus this process's own pid, so a forced stop does not kill
     * the caller. Sorting lets stopStorageUsers compare successive lists with equals whatever
     * order the service reports them in.
     */
    private List<Integer> findStorageUsers(final File file) throws StorageException {
        final int[] rpids = getStorageUsers(file);

        final List<Integer> pids = new LinkedList<Integer>();

        final int myPid = android.os.Process.myPid();

        if (rpids.length > 0) {
            Arrays.sort(rpids);

            for (final int rpid : rpids) {
                if (rpid != myPid) {
                    pids.add(Integer.valueOf(rpid));
                }
            }
        }

        return pids;
    }

    /**
     * Subclasses decide how a package is ended: force-stop with a fallback, or a background-only
     * kill.
     */
    protected abstract void killPackage(ActivityManager am, String pkg);

    /**
     * Maps pids to packages through the running app process list, using the process name as the
     * package name. Each name is killed once even if several of its pids are listed, and pids
     * absent from that list are not killed.
     */
    protected void killProcesses(final Collection<Integer> pids) {
        final Collection<String> pkgsToKill = new LinkedList<String>();

        final List<ActivityManager.RunningAppProcessInfo> processList = this.activityManager.getRunningAppProcesses();
        for (final ActivityManager.RunningAppProcessInfo info : processList) {
            if (pids.contains(Integer.valueOf(info.pid))) {
                final String pkgName = info.processName;
                if (!pkgsToKill.contains(pkgName)) {
                    pkgsToKill.add(pkgName);
                    killPackage(this.activityManager, pkgName);
                }
            }
        }
    }

    @Override
    public boolean stopStorageUsers(final File directory) throws StorageException {
        if (getService() == null) {
            connect();
        }

        // Kills in rounds until no other process uses the directory, and logs and returns false if
        // a round leaves the exact same sorted pid list. Example: users [120, 300], kill, then
        // [120] differs so another round runs, then [] ends the loop with true.
        List<Integer> oldPids = findStorageUsers(directory);
        while (!oldPids.isEmpty()) {
            killProcesses(oldPids);

            final List<Integer> newPids = findStorageUsers(directory);
            if (newPids.equals(oldPids)) {
                this.logger.errorf("Could not stop some storage users");
                return false;
            } else {
                oldPids = newPids;
            }
        }

        return true;
    }

    @Override
    public void mountAll() throws StorageException {
        if (getService() == null) {
            connect();
        }

        // USB sharing is switched off first; disableUsbMassStorage waits for the primary volume to
        // leave the shared state before any mount call.
        if (isUsbMassStorageEnabled()) {
            disableUsbMassStorage();
        }

        for (final MountPoint mp : getMountPointList()) {
            // Volumes already in SD_CARD_MOUNTED are skipped.
            if (mp.getState() != VolumeState.SD_CARD_MOUNTED) {
                mp.mount();
            }
        }
    }

    @Override
    public void unmountAll() throws StorageException {
        if (getService() == null) {
            connect();
        }

        if (isUsbMassStorageEnabled()) {
            disableUsbMassStorage();
        }

        // Reversing a copy unmounts in the opposite order to the list and mountAll, without
        // reordering the shared list.
        final List<MountPoint> mountPointsList = new LinkedList<MountPoint>(getMountPointList());

        Collections.reverse(mountPointsList);

        for (final MountPoint mp : mountPointsList) {
            if (mp.getState() == VolumeState.SD_CARD_MOUNTED) {
                mp.unmount(true);
            }
        }
    }

    @Override
    public boolean isMounted(final File location) throws StorageException {
        if (getService() == null) {
            connect();
        }

        for (final MountPoint mp : getMountPointList()) {
            // True only for a removable entry whose location string equals the given one;
            // non-removable entries never match.
            if (mp.isRemovable() && mp.getLocation().toString().equals(location.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasPresentMedia() throws StorageException {
        if (getService() == null) {
            connect();
        }
        for (final MountPoint mp : getMountPointList()) {
            if (mp.isRemovable()) {
                // Media counts as present for any removable entry not in SD_CARD_REMOVED,
                // including unmounted, shared and unknown states.
                if (mp.getState() != VolumeState.SD_CARD_REMOVED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasRemovableVolume() throws StorageException {
        if (getService() == null) {
            connect();
        }

        for (final MountPoint mp : getMountPointList()) {
            if (mp.isRemovable()) {
                return true;
            }
        }
        return false;
    }

    protected LogDispatcher getLogger() {
        return this.logger;
    }

    /**
     * Overridable so subclasses can return the stored service under a narrower type; the null test
     * in every public method goes through this method.
     */
    protected Object getService() {
        return this.service;
    }

    protected void setService(final Object service) {
        this.service = service;
    }

    protected List<MountPoint> getMountPointList() {
        return this.mountPoints;
    }

}
