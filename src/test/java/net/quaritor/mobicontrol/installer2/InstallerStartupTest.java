/*
 * Builds the installer splash activity after the agent starts. It then checks that one of the
 * activities started targets EnrollmentActivity and that the splash is finishing.
 */
package net.quaritor.mobicontrol.installer2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentActivity;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.ui.InstallerSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The installer's splash from the agent's start: with no scan session yet, its startup controller
 * opens the enrollment and the splash finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallerStartupTest {

    @Test
    public void withoutASessionTheSplashStartsEnrollment() {
        // Started first so that the agent's injector is in place when the splash is set up.
        DeviceTestSupport.agent();
        final InstallerSplashActivity splash = Robolectric.buildActivity(InstallerSplashActivity.class).setup().get();

        boolean enrollment = false;
        // Every started activity is drained, since the enrollment need not be the first one.
        for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); next != null;
             next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            // Activities are matched by component class name; intents without a component are
            // skipped.
            enrollment |= next.getComponent() != null && EnrollmentActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(enrollment);
        assertTrue(splash.isFinishing());
    }
}
