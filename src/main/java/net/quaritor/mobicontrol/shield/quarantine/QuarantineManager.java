/*
 * Wraps the static quarantine engine API so callers can work with one malware item or one
 * quarantine entry at a time, and so engine RuntimeExceptions surface as the checked
 * MobiControlException. Starting a quarantine or a restore passes the stored Android context and
 * the caller's delegate to the engine. Lookups first refresh the engine's list, then scan it by
 * index with a predicate. The predicate matches on source type and, for single lookups, also on
 * the original path. Every engine call is static, so this class keeps no quarantine state of its
 * own.
 */
package net.quaritor.mobicontrol.shield.quarantine;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.google.inject.Inject;
import com.obdator.engine.MalwareFoundItem;
import com.obdator.engine.Quarantine;
import com.obdator.engine.QuarantineDelegate;
import com.obdator.engine.QuarantineItem;
import com.obdator.engine.RestoreDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.Nullable;

public class QuarantineManager {

    private final Context context;
    private final LogDispatcher logger;

    @Inject
    public QuarantineManager(Context context, LogDispatcher logger) {
        // The context is required because each start call hands it to the engine; the logger is
        // not checked.
        Preconditions.checkNotNull(context, "context parameter can't be null.");
        this.context = context;
        this.logger = logger;
    }

    /**
     * The engine takes a list, so the single item is wrapped in a one-element list. Only
     * RuntimeException is converted, and it is logged here before being rethrown.
     */
    protected void startQuarantine(MalwareFoundItem malwareFoundItem, QuarantineDelegate quarantineDelegate) throws MobiControlException {
        try {
            Quarantine.startQuarantine(context, quarantineDelegate, Arrays.asList(malwareFoundItem));
        } catch (RuntimeException e) {
            logger.errorWithCause("[QuarantineProcessor][startQuarantine] - Error in running quarantine, ", e);
            throw new MobiControlException("Error in running quarantine", e);
        }
    }

    protected void startRestore (QuarantineItem item, RestoreDelegate restoreCallback) throws MobiControlException {
        try {
            Quarantine.startRestore(context, restoreCallback, Arrays.asList(item));
        } catch (RuntimeException e) {
            logger.errorWithCause("[QuarantineProcessor][startQuarantine] - Error in start restore quarantine, ", e);
            throw new MobiControlException("Error in running quarantine", e);
        }
    }

    protected List<QuarantineItem> findApplications() throws MobiControlException {
        return findAll(new Predicate<QuarantineItem>() {
            @Override
            public boolean apply(QuarantineItem item) {
                return item.getSourceType() == Quarantine.SOURCE_TYPE_APPLICATION;
            }
        });
    }

    protected List<QuarantineItem> findFiles() throws MobiControlException {
        return findAll(new Predicate<QuarantineItem>() {
            @Override
            public boolean apply(QuarantineItem item) {
                return item.getSourceType() == Quarantine.SOURCE_TYPE_FILE;
            }
        });
    }

    /**
     * For applications, the item's original file path is compared with the package name, using
     * exact, case-sensitive equality. An item whose original path is null throws inside find, and
     * that surfaces as MobiControlException.
     */
    protected QuarantineItem findApplication(final String appPackage) throws MobiControlException {
        return find(new Predicate<QuarantineItem>() {
            @Override
            public boolean apply(QuarantineItem item) {
                return item.getSourceType() == Quarantine.SOURCE_TYPE_APPLICATION && item.getOriginalFilePath().equals(appPackage);
            }
        });
    }

    protected QuarantineItem findFile(final String filePath) throws MobiControlException {
        return find(new Predicate<QuarantineItem>() {
            @Override
            public boolean apply(QuarantineItem item) {
                return item.getSourceType() == Quarantine.SOURCE_TYPE_FILE && item.getOriginalFilePath().equals(filePath);
            }
        });
    }

    /**
     * Removes every entry, whatever its type. QuarantineProcessor sends its restore notifications
     * before calling this, because the entries are gone afterwards.
     */
    protected void clear() throws MobiControlException {
        try {
            Quarantine.clear();
        } catch (RuntimeException e) {
            logger.errorWithCause("[QuarantineProcessor][processQuarantine] - Error in running quarantine, ", e);
            throw new MobiControlException("Error in clear quarantine", e);
        }
    }

    @Nullable
    private static QuarantineItem find(Predicate<QuarantineItem> applyPredicate) throws MobiControlException {
        try {
            Quarantine.refresh();
            for (int i = 0; i < Quarantine.size(); i++) {
                QuarantineItem item = Quarantine.get(i);
                if (applyPredicate.apply(item)) {
                    return item;
                }
            }
        } catch (RuntimeException e) {
            throw new MobiControlException("Error in clear quarantine", e);
        }
        return null;
    }

    /**
     * Uses the same refresh and scan as find but keeps every match, in index order. An empty
     * engine list gives an empty list, not null. A runtime failure partway through the scan
     * discards the partial result and throws.
     */
    private static List<QuarantineItem> findAll(Predicate<QuarantineItem> applyPredicate) throws MobiControlException {
        try {
            Quarantine.refresh();
            List<QuarantineItem> result = new ArrayList<QuarantineItem>();
            for (int i = 0; i < Quarantine.size(); i++) {
                QuarantineItem item = Quarantine.get(i);
                if (applyPredicate.apply(item)) {
                    result.add(item);
                }
            }
            return result;
        } catch (RuntimeException e) {
            throw new MobiControlException("Error in clear quarantine", e);
        }
    }
}
