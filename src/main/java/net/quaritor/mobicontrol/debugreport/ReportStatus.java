/*
 * Status values of a debug report; their toString names are what DebugReporter posts on the
 * message bus. forName and from turn a name or an ordinal back into an optional constant.
 */
package net.quaritor.mobicontrol.debugreport;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.util.EnumUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum ReportStatus {

    REPORT_SENDING,
    REPORT_SENT,
    REPORT_FAILED;

    @NotNull
    public static Optional<ReportStatus> forName(@Nullable final String name) {
        return EnumUtils.parseEnum(ReportStatus.class, name);
    }

    @NotNull
    public static Optional<ReportStatus> from(final int ordinal) {
        // Only ordinals 0 to 2 map to a constant: from(1) gives REPORT_SENT, while -1 or 3 give
        // absent.
        return (ordinal > - 1 && ordinal < values().length ? Optional.of(values()[ordinal]) : Optional.<ReportStatus>absent());
    }
}
