/*
 * Drives the feature-control command handler with hand-made features that record every apply and
 * rollback call into a shared list. It then checks which features ran and which exception the
 * handler reports. feature() builds a feature from a name and an optional failure, which both
 * apply and rollback throw. handler() puts the features in an insertion-ordered set and adds the
 * agent's report service and a log dispatcher with no sinks. JUnit makes a new instance for each
 * test, so the call list always starts empty.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.ay.command.ApplyException;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.CommandStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * The rules of "apply featurecontrol [wipe]": every feature runs even when one fails, and the
 * first failure is what the command reports.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureControlCommandHandlerTest {
    /**
     * Shared by every fake feature. Each entry is "apply <name>" or "rollback <name>", so a test
     * can see exactly which features the handler reached.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * A null failure gives a feature that always succeeds. A non-null one is thrown from both
     * apply and rollback after the call is recorded, so a failing feature still shows up in calls.
     */
    private RollbackableFeature feature(final String name, final FeatureException failure) {
        return new RollbackableFeature() {
            @Override
            public void apply() throws FeatureException {
                calls.add("apply " + name);
                if (failure != null) {
                    throw failure;
                }
            }

            @Override
            public void rollback() throws FeatureException {
                calls.add("rollback " + name);
                if (failure != null) {
                    throw failure;
                }
            }

            @Override
            public Set<String> getKeys() {
                return ImmutableSet.of(name);
            }
        };
    }

    private FeatureControlCommandHandler handler(final RollbackableFeature... features) {
        // A LinkedHashSet keeps the order the features were passed in, so with a, b, c, d the
        // handler meets b's failure before c's.
        final Set<RollbackableFeature> set = new LinkedHashSet<>();
        Collections.addAll(set, features);
        return new FeatureControlCommandHandler(set, DeviceTestSupport.agent().getInstance(FeatureReportService.class),
                new LogDispatcher(Collections.emptyList()));
    }

    @Test
    public void everyFeatureRunsAndTheFirstFailureIsReported() {
        final FeatureException first = new FeatureException("first");
        final FeatureControlCommandHandler handler = handler(feature("a", null), feature("b", first),
                feature("c", new FeatureException("second")), feature("d", null));
        // The empty argument list and the single "wipe" argument run against the same handler, and
        // both must fail with the same first exception.
        for (final String[] args : new String[][]{{}, {"wipe"}}) {
            try {
                handler.apply(args);
                fail("no failure reported");
            } catch (ApplyException e) {
                // assertSame rather than assertEquals, because the cause must be b's own exception
                // object and not c's, even though c also failed.
                assertSame(first, e.getCause());
            }
        }
        // Compared as sets, so only which calls happened counts, not their order. "apply d" and
        // "rollback d" prove the handler kept going past two failures.
        assertEquals(ImmutableSet.of("apply a", "apply b", "apply c", "apply d", "rollback a", "rollback b", "rollback c", "rollback d"),
                ImmutableSet.copyOf(calls));
    }

    @Test
    public void anUnknownArgumentTouchesNoFeature() throws ApplyException {
        // "restore" is not an argument the handler accepts, so the command fails. A handler with
        // no features and no arguments succeeds.
        assertEquals(CommandStatus.FAILED, handler(feature("a", null)).apply(new String[]{"restore"}).getStatus());
        assertEquals(CommandStatus.OK, handler().apply(new String[0]).getStatus());
        // Neither call above added to calls, so no feature's apply or rollback ran.
        assertEquals(0, calls.size());
    }
}
