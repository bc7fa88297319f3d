/*
 * Static queries over collections of report descriptors, built on LazyIterable, plus function
 * objects that extract ids and payload types or test readiness. firstReadyGroup splits reports by
 * payload type and returns the first group whose members are all READY_TO_SEND.
 */
package net.quaritor.mobicontrol.featurereport;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.util.func.functions.Function2;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

import static net.quaritor.mobicontrol.util.func.collections.LazyIterable.of;

public final class FeatureReportQueries {

    private FeatureReportQueries() {
    }

    public static List<FeatureReportDescriptor> firstReadyGroup(Collection<FeatureReportDescriptor> reports) {

        // Which group counts as first follows the iteration order of this set. For example, with
        // type 1 holding [READY_TO_SEND, PENDING] and type 2 holding [READY_TO_SEND], the type 1
        // group is skipped and the type 2 group is returned.
        for (Integer payloadType : of(reports).map(payloadTypeFunction()).toUnmodifiableSet()) {
            if (of(reports).filter(payloadTypeIs(payloadType)).allMatch(isReadyToSend())) {
                return of(reports).filter(payloadTypeIs(payloadType)).toUnmodifiableList();
            }
        }

        // Reached for empty input, or when every payload type has at least one report that is not
        // ready.
        return Collections.emptyList();
    }

    public static Function2<String, FeatureReportDescriptor> idFunction() {
        return new Function2<String, FeatureReportDescriptor>() {
            @Override
            public String f(FeatureReportDescriptor arg) {
                return arg.getId();
            }
        };
    }

    private static Function2<Integer, FeatureReportDescriptor> payloadTypeFunction() {
        return new Function2<Integer, FeatureReportDescriptor>() {
            @Override
            public Integer f(FeatureReportDescriptor arg) {
                return arg.getPayloadType();
            }
        };
    }

    private static Matcher2<FeatureReportDescriptor> payloadTypeIs(final int payloadType) {
        return new Matcher2<FeatureReportDescriptor>() {
            @Override
            public Boolean f(FeatureReportDescriptor arg) {
                return arg.getPayloadType() == payloadType;
            }
        };
    }

    private static Matcher2<FeatureReportDescriptor> isReadyToSend() {
        return new Matcher2<FeatureReportDescriptor>() {
            @Override
            public Boolean f(FeatureReportDescriptor arg) {

                // Enum constants are singletons, so the == identity comparison is exact here.
                return arg.getReportStatus() == ReportStatus.READY_TO_SEND;
            }
        };
    }
}
