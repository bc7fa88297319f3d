package net.quaritor.mobicontrol.ui.profiles;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.google.common.base.Supplier;
import com.google.inject.Injector;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.quaritor.deployment.SelfServeStandIn;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.selfserve.data.model.ProfileStatus;
import net.quaritor.mobicontrol.selfserve.data.model.ProfileSummary;
import net.quaritor.mobicontrol.selfserve.service.ProfileStorage;
import net.quaritor.mobicontrol.selfserve.service.SelfServeException;
import net.quaritor.mobicontrol.selfserve.service.SelfServeService;
import net.quaritor.mobicontrol.selfserve.service.StatusMapper;
import net.quaritor.mobicontrol.ui.background.WorkerCallbacks;
import net.quaritor.mobicontrol.ui.background.WorkerException;
import net.quaritor.mobicontrol.ui.background.WorkerFragment;
import net.quaritor.mobicontrol.ui.background.WorkerTask;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Self-serve profiles: listed from the self-serve service, installed and removed through it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    /**
     * Holds p1 (not mandatory) and p2 (mandatory); the tests read and alter its profiles directly
     * to see what the agent sent or to change what it will answer.
     */
    private SelfServeStandIn server;
    private Injector agent;
    private ProfileStorage storage;

    @Before
    public void setUp() throws IOException {
        // The address is always read back with getUrl, never built from the port argument.
        server = new SelfServeStandIn(0, System.out).start();
        server.addProfile(profile("p1", "Wi-Fi office", false));
        server.addProfile(profile("p2", "Security", true));
        agent = DeviceTestSupport.agent();
        // The tests read back what fetchProfiles stored through this instance and poll it while
        // waiting for status changes.
        storage = agent.getInstance(ProfileStorage.class);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void profilesAreListedAndInstalledAndRemovedThroughTheService() throws Exception {
        DeviceTestSupport.set(agent, "SelfServe.Url", server.getUrl());
        agent.getInstance(SelfServeService.class).fetchProfiles();
        final ProfileListAdapter list = new ProfileListAdapter(RuntimeEnvironment.getApplication(), storage.getProfiles(),
                agent.getInstance(StatusMapper.class));
        // The adapter shows four rows for two profiles, with p1 at position 1 and p2 at position
        // 3; positions 0 and 2 are not read here.
        assertEquals(4, list.getCount());
        assertEquals("Wi-Fi office", ((ProfileSummary) list.getItem(1)).name);
        assertEquals("Security", ((ProfileSummary) list.getItem(3)).name);

        // setup runs the activity through its lifecycle, so the install button exists before the
        // click; the profile comes in through the profile extra.
        final ProfileDetailsActivity details = Robolectric.buildActivity(ProfileDetailsActivity.class,
                new Intent().putExtra("profile", (ProfileSummary) list.getItem(1))).setup().get();
        ((Button) details.findViewById(Id.profile_install)).performClick();
        assertTrue(DeviceTestSupport.await(statusIs(ProfileStatus.INSTALL_PENDING)));
        assertEquals(ProfileStatus.INSTALLED, server.getProfile("p1").status);

        // Refetching builds the next screen from p1's current server state; iterator().next()
        // relies on p1 coming first in storage.
        agent.getInstance(SelfServeService.class).fetchProfiles();
        final ProfileDetailsActivity installed = Robolectric.buildActivity(ProfileDetailsActivity.class,
                new Intent().putExtra("profile", storage.getProfiles().iterator().next())).setup().get();
        ((Button) installed.findViewById(Id.profile_remove)).performClick();
        // Same pattern for removal: the local status becomes REMOVAL_PENDING once the request has
        // gone out, and by then the server has p1 as NOT_INSTALLED.
        assertTrue(DeviceTestSupport.await(statusIs(ProfileStatus.REMOVAL_PENDING)));
        assertEquals(ProfileStatus.NOT_INSTALLED, server.getProfile("p1").status);
    }

    @Test
    public void withoutTheServiceNothingIsFetchedAndAnUnknownProfileKeepsItsStatus() throws Exception {
        // With SelfServe.Url unset, the fetch must throw SelfServeException and leave storage
        // empty; reaching fail means it returned normally.
        try {
            agent.getInstance(SelfServeService.class).fetchProfiles();
            fail("fetched without a self-serve service");
        } catch (SelfServeException expected) {
            assertTrue(storage.getProfiles().isEmpty());
        }
        DeviceTestSupport.set(agent, "SelfServe.Url", server.getUrl());
        agent.getInstance(SelfServeService.class).fetchProfiles();
        server.getProfile("p1").id = "gone";
        final ProfileDetailsActivity details = Robolectric.buildActivity(ProfileDetailsActivity.class,
                new Intent().putExtra("profile", storage.getProfiles().iterator().next())).setup().get();
        ((Button) details.findViewById(Id.profile_install)).performClick();
        // No status change is expected, so there is nothing to poll. The test waits a fixed half
        // second for the worker, then drains the main looper so any posted outcome is applied
        // before the check.
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The stored status stays NOT_INSTALLED rather than moving to INSTALL_PENDING as it did in
        // the first test.
        assertEquals(ProfileStatus.NOT_INSTALLED, storage.getProfiles().iterator().next().status);
    }

    /**
     * Condition for DeviceTestSupport.await: true only when storage holds p1 with the given
     * status, and false while p1 is absent, so an empty storage keeps the wait going.
     */
    private Supplier<Boolean> statusIs(final ProfileStatus status) {
        return new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                for (ProfileSummary profile : storage.getProfiles()) {
                    if ("p1".equals(profile.id)) {
                        return profile.status == status;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Only id, name, version and mandatory are set; the first test tells the two profiles apart in
     * the list by name.
     */
    private static ProfileSummary profile(final String id, final String name, final boolean mandatory) {
        final ProfileSummary profile = new ProfileSummary();
        profile.id = id;
        profile.name = name;
        profile.version = 1;
        profile.mandatory = mandatory;
        return profile;
    }

    @Test
    public void aResultPostedWhileTheScreenIsRecreatedReachesTheNewScreen() throws Exception {
        final ProfileDetailsActivity details = Robolectric.buildActivity(ProfileDetailsActivity.class,
                new Intent().putExtra("profile", profile("p1", "Wi-Fi office", false))).setup().get();
        // The cast and the lookup depend on ProfileDetailsActivity having added a WorkerFragment
        // under the tag worker during setup.
        final WorkerFragment worker = (WorkerFragment) details.getSupportFragmentManager().findFragmentByTag("worker");
        final List<String> calls = new CopyOnWriteArrayList<String>();
        final CountDownLatch done = new CountDownLatch(1);
        // The old listener is bound before the task is submitted so it receives onBeforeExecution,
        // the first expected entry.
        worker.bindListener("fetch", callbacks("old", calls));
        worker.submitTask("fetch", new WorkerTask() {
            @Override
            public void execute(@NotNull final Bundle runtimeData) {
                done.countDown();
            }
        });
        // The latch proves only that execute has run on the worker; it says nothing about delivery
        // of the callbacks that follow.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The outcome is posted to the UI thread; the old screen goes away before it runs.
        Thread.sleep(500);
        // Unbinding before the looper is drained leaves no listener for the posted outcome, as
        // when the old screen has gone.
        worker.unbindListener("fetch");
        // Running the looper with nothing bound must hold the outcome, not drop it.
        ShadowLooper.idleMainLooper();
        worker.bindListener("fetch", callbacks("new", calls));
        // The old listener saw only before, while success and after went to the listener bound
        // afterwards, in that order; no failure was logged.
        assertEquals(Arrays.asList("old:before", "new:success", "new:after"), calls);
    }

    /**
     * Logs each call as name:event into the shared list, so one list shows which listener got
     * which call and in what order; progress calls are not logged.
     */
    private static WorkerCallbacks callbacks(final String name, final List<String> calls) {
        return new WorkerCallbacks() {
            @Override
            public void onBeforeExecution(final String tag, @NotNull final Bundle runtimeData) {
                calls.add(name + ":before");
            }

            @Override
            public void onAfterExecution(final String tag, @NotNull final Bundle result) {
                calls.add(name + ":after");
            }

            @Override
            public void onSuccess(final String tag, @NotNull final Bundle result) {
                calls.add(name + ":success");
            }

            @Override
            public void onFailure(final String tag, final WorkerException e) {
                calls.add(name + ":failure");
            }

            @Override
            public void onProgress(final String tag, final Bundle runtimeData) {
            }
        };
    }
}
