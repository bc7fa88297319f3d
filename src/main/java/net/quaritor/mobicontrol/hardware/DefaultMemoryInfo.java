/*
 * Reports storage and RAM sizes in bytes as snapshots. refresh recomputes them, the constructor
 * calls it once, and the getters only return the stored fields, so values stay as they were until
 * refresh runs again. Storage sizes come from StatFs on the data directory and on the external
 * root path from DefaultStoragePaths. RAM comes from parsing /proc/meminfo. Any value that can't
 * be read is UNKNOWN_VALUE, which is -1.
 */
package net.quaritor.mobicontrol.hardware;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.storage2.DefaultStoragePaths;
import net.quaritor.mobicontrol.util.SafeParsers;
import net.quaritor.mobicontrol.util.StreamUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultMemoryInfo implements MemoryInfo {
    /**
     * Returned for any size that couldn't be read; callers must check for it before doing
     * arithmetic.
     */
    protected static final long UNKNOWN_VALUE = -1;
    /**
     * Converts the kB figures in /proc/meminfo to bytes.
     */
    private static final long KIBIBYTE = 1024L;

    private long internalTotal = UNKNOWN_VALUE;
    private long internalFree = UNKNOWN_VALUE;
    private long externalTotal = UNKNOWN_VALUE;
    private long externalFree = UNKNOWN_VALUE;
    private long memTotal = UNKNOWN_VALUE;
    private long memAvailable = UNKNOWN_VALUE;

    private final DefaultStoragePaths storagePathProvider;

    @Inject
    public DefaultMemoryInfo(@NotNull final DefaultStoragePaths storagePathProvider) {
        this.storagePathProvider = storagePathProvider;
        refresh();
    }

    @Override
    public void refresh() {
        final StatFs internalSizes = internalStatFs();
        // The block count is cast to long so the product doesn't overflow int. For example,
        // 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, which is beyond int range.
        internalTotal = ((internalSizes == null) ? UNKNOWN_VALUE
                : internalSizes.getBlockSize() * (long) internalSizes.getBlockCount());
        internalFree = ((internalSizes == null) ? UNKNOWN_VALUE
                : internalSizes.getBlockSize() * (long) internalSizes.getAvailableBlocks());
        final StatFs externalSizes = externalStatFs();
        externalTotal = (externalSizes == null) ? UNKNOWN_VALUE
                : externalSizes.getBlockSize() * (long) externalSizes.getBlockCount();
        externalFree = (externalSizes == null) ? UNKNOWN_VALUE
                : externalSizes.getBlockSize() * (long) externalSizes.getAvailableBlocks();

        // If both StatFs reads failed, both sides are already -1, so this branch changes nothing.
        if ((internalTotal == externalTotal) && (internalFree == externalFree)) {
            //External sizes equal to internal ones are treated as unknown
            externalTotal = UNKNOWN_VALUE;
            externalFree = UNKNOWN_VALUE;
        }

        final Map<String, Long> memInfo = readMemInfo();
        final Long total = memInfo.get("MemTotal");
        memTotal = (total == null) ? UNKNOWN_VALUE : total;
        final Long memFree = memInfo.get("MemFree");
        final Long memBuffers = memInfo.get("Buffers");
        final Long memCached = memInfo.get("Cached");
        // Available memory is MemFree plus Buffers plus Cached, and is unknown if any of the three
        // is missing. For example, 100000, 20000 and 300000 kB give 420000 × 1024 = 430080000
        // bytes.
        memAvailable = ((memFree == null) || (memBuffers == null) || (memCached == null)) ? UNKNOWN_VALUE
                : memFree + memBuffers + memCached;
    }

    @Override
    public long getTotalSpace() {
        return internalTotal;
    }

    @Override
    public long getFreeSpace() {
        return internalFree;
    }

    @Override
    public long getTotalMemory() {
        return memTotal;
    }

    @Override
    public long getFreeMemory() {
        return memAvailable;
    }

    @Override
    public long getFreeSpace(final String path) {
        final StatFs stat = statFsForPath(path);
        // Unlike the stored getters, this reads the path at call time and returns 0, not
        // UNKNOWN_VALUE, when StatFs fails.
        return (stat == null) ? 0 : stat.getBlockSize() * (long) stat.getAvailableBlocks();
    }

    @Override
    public long getTotalExternalStorage() {
        // Always UNKNOWN_VALUE; external sizes are reported through getTotalSdSpace and
        // getFreeSdSpace instead.
        return UNKNOWN_VALUE;
    }

    @Override
    public long getFreeExternalStorage() {
        return UNKNOWN_VALUE;
    }

    @Override
    public long getTotalSdSpace() {
        return externalTotal;
    }

    @Override
    public long getFreeSdSpace() {
        return externalFree;
    }

    @Nullable
    private static StatFs statFsForPath(final String path) {
        StatFs result;
        try {
            // StatFs throws for a path it cannot stat; the exception is logged and null is
            // returned, so each caller applies its own fallback.
            result = new StatFs(path);
        } catch (Exception e) {
            Log.e("mdm", "[DefaultMemoryInfo][getStatFsByPath] StatFs exception:" + e);
            result = null;
        }

        return result;
    }

    private static StatFs internalStatFs() {
        return statFsForPath(Environment.getDataDirectory().toString());
    }

    private StatFs externalStatFs() {
        final String extRootPath;
        final String state = Environment.getExternalStorageState();
        if ((Environment.MEDIA_MOUNTED.equals(state))
                || (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
            // The media is mounted and can be read
            extRootPath = new File(storagePathProvider.getRootPath()).getPath();
        } else {
            // No media, so the sizes stay unknown
            return null;
        }

        return statFsForPath(extRootPath);
    }

    private static Map<String, Long> readMemInfo() {
        Map<String, Long> result = new HashMap<String, Long>();
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/meminfo");
            // A line such as "MemTotal:    3817472 kB" yields the key before the colon; the
            // two-character unit is cut off the value and the rest is parsed. That example stores
            // 3817472 × 1024 = 3909091328 bytes.
            for (String line : StreamUtils.readSplit(in, "\n")) {
                int colonIdx = line.indexOf(':');
                String key = line.substring(0, colonIdx);
                String value = line.substring(colonIdx + 1).trim();
                int endIdx = value.length();
                // Values of two characters or fewer are parsed whole, with nothing cut off.
                if (value.length() > 2) {
                    endIdx -= 2;
                }
                value = value.substring(0, endIdx).trim();
                final Optional<Long> kbSize = SafeParsers.parseLong(value);
                // Lines whose value doesn't parse as a long are skipped.
                if (kbSize.isPresent()) {
                    result.put(key, kbSize.get() * KIBIBYTE);
                }
            }
        } catch (Exception e) {
            Log.e("mdm", String.format("Cannot parse meminfo: %s", e.getMessage()), e);
        } finally {
            // Runs even on failure; in is still null if opening the file threw.
            StreamUtils.closeQuietly(in);
        }

        return result;
    }
}
