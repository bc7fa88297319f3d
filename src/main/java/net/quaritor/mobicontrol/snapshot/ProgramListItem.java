/*
 * Builds a list of installed applications and stores it in compact string form under Programs, for
 * full snapshots only. add delegates to addProgramList and wraps any
 * ApplicationListCollectorException in SnapshotItemException, so collector failures reach the
 * caller as the common snapshot item exception.
 */
package net.quaritor.mobicontrol.snapshot;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationInfo;
import net.quaritor.mobicontrol.appcontrol.ApplicationListCollector;
import net.quaritor.mobicontrol.appcontrol.ApplicationListCollectorException;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.jetbrains.annotations.NotNull;

/**
 * Adds installed program list information
 */
public class ProgramListItem implements SnapshotItem {

    /**
     * Each program entry is keyed as this prefix plus its zero-based position, giving program0,
     * program1 and so on in collection order.
     */
    private static final String PROGRAM_PREFIX = "program";

    public static final String KEY = "ProgramListItem";

    private final ApplicationListCollector applicationList;

    @Inject
    public ProgramListItem(
            @NotNull ApplicationListCollector applicationList) {
        this.applicationList = applicationList;
    }

    @Override
    public void add(ParameterMap snapshot) throws SnapshotItemException {
        try {
            addProgramList(snapshot);
        } catch (ApplicationListCollectorException e) {
            throw new SnapshotItemException(e);
        }
    }

    public void addProgramList(ParameterMap snapshot) throws ApplicationListCollectorException {
        final ParameterMap parameterMap = new ParameterMap();
        int index = 0;
        for (ApplicationInfo applicationInfo : applicationList.getInstalledApplications()) {
            final String key = PROGRAM_PREFIX + index;
            // Each application's info string is wrapped in double quotes, so an application whose
            // info is abc is stored as "abc" under program0.
            final String progName = String.format("\"%s\"", applicationInfo.getInfo());
            parameterMap.putString(key, progName);
            index++;
        }

        // The nested map of program entries is flattened into one string with toCompactString. The
        // check below adds Programs only when that string is non-empty.
        final String result = parameterMap.toCompactString();

        if (!TextUtils.isEmpty(result)) {
            snapshot.putString("Programs", result);
        }
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
