/*
 * Reads and writes the per-package LGMDMApplicationState records that LGMDMManager returns as one
 * list for the device admin. A lookup fetches the full list and picks the first record with a
 * matching package name. A save writes the whole list back with the package's old records removed
 * and the new one appended, then reads it again to check the result. The class keeps no cache, so
 * each call sees the manager's current list, and every save costs two list reads and one list
 * write.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.ComponentName;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.lge.mdm.LGMDMManager;
import com.lge.mdm.config.LGMDMApplicationState;

import java.util.List;

import javax.annotation.concurrent.NotThreadSafe;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;
import net.quaritor.mobicontrol.util.func.functions.Function2;

import org.jetbrains.annotations.NotNull;

@NotThreadSafe
class LgApplicationStateAdapter {

    private final LGMDMManager lgMdmManager;
    private final ComponentName deviceAdmin;
    private final LogDispatcher logger;

    @Inject
    LgApplicationStateAdapter(
            @NotNull final LGMDMManager lgMdmManager,
            @NotNull @Admin final ComponentName deviceAdmin,
            final LogDispatcher logger) {
        this.lgMdmManager = lgMdmManager;
        this.deviceAdmin = deviceAdmin;
        this.logger = logger;
    }

    @NotNull
    public Optional<LGMDMApplicationState> findStateByPackageName(final String packageName) {
        Optional<LGMDMApplicationState> state;
        try {
            // The first matching record wins. A RuntimeException from the manager gives the same
            // absent result as a missing package, so callers cannot tell a failed read from a
            // missing record.
            state = FluentIterable.from(lgMdmManager.getApplicationState(deviceAdmin))
                    .firstMatch(packageNameEq(packageName));
        } catch (RuntimeException e) {
            state = Optional.absent();
        }
        return state;
    }

    @NotNull
    public LGMDMApplicationState findOrCreateStateByPackageName(@NotNull final String packageName) {
        final Optional<LGMDMApplicationState> applicationState = findStateByPackageName(packageName);
        LGMDMApplicationState state;
        // A found record is returned as is. A new record is not stored until saveApplicationState
        // is called with it.
        if (applicationState.isPresent()) {
            state = applicationState.get();
        } else {
            state = new LGMDMApplicationState();
            state.setPackageName(packageName);
            // a new state starts with all flags at 0
            state.setEnable(0);
            state.setAllowUninstallation(0);
            state.setAllowInstallation(0);
        }
        return state;
    }

    public void saveApplicationState(@NotNull final LGMDMApplicationState state) {
        try {
            // Every existing record for this package is dropped, not just the first, so duplicates
            // collapse into the one being saved. Example: saving a'' over the list [a, b, a']
            // gives [b, a''].
            final List<LGMDMApplicationState> stateList = FluentIterable.from(lgMdmManager.getApplicationState(deviceAdmin))
                    .filter(packageNameNotEq(state)).toList();
            stateList.add(state);
            // Records of other packages are sent back unchanged along with the new record.
            lgMdmManager.setApplicationState(deviceAdmin, stateList);
        } catch (RuntimeException e) {
            logger.errorf("[LgApplicationStateAdapter][saveApplicationState] Error saving application state: %s", state.getPackageName(), e);
        }
        // The read-back check runs even after a failed write. It compares only the enable flag, so
        // differing install or uninstall flags are not reported. Results only produce warnings;
        // nothing is returned or thrown.
        final Optional<LGMDMApplicationState> after = findStateByPackageName(state.getPackageName());
        if (!after.isPresent()) {
            logger.warningf("[LgApplicationStateAdapter][saveApplicationState] package [%s] management info is not present", state.getPackageName());
        } else if (after.get().getEnable() != state.getEnable()) {
            logger.warningf("[LgApplicationStateAdapter][saveApplicationState] package [%s] expected[%s] actual[%s]",
                    state.getPackageName(), state.getEnable(), after.get().getEnable());
        }
    }

    private static Matcher2<LGMDMApplicationState> packageNameEq(final String packageName) {
        return new Matcher2<LGMDMApplicationState>() {
            @Override
            public Boolean f(final LGMDMApplicationState input) {
                // equals is called on the record's package name. A record with a null name throws
                // NullPointerException, which findStateByPackageName catches and reports as
                // absent.
                return input.getPackageName().equals(packageName);
            }
        };
    }

    private static Function2<Boolean, LGMDMApplicationState> packageNameNotEq(final LGMDMApplicationState state) {
        return new Function2<Boolean, LGMDMApplicationState>() {
            @Override
            public Boolean f(final LGMDMApplicationState input) {
                // Records whose package name differs from the one being saved are kept.
                return !input.getPackageName().equals(state.getPackageName());
            }
        };
    }

}
