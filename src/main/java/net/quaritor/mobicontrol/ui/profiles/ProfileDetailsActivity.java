/*
 * Shows one profile's details as a screen whose content is a details fragment built from the
 * profile passed in the launching intent. It first makes sure a headless worker fragment exists
 * under a fixed tag. It then places the details fragment in the holder and titles the toolbar with
 * the profile name. Leaving the screen uses a slide-out animation.
 */
package net.quaritor.mobicontrol.ui.profiles;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;

import net.quaritor.mobicontrol.common.AnimationRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.selfserve.data.model.ProfileSummary;
import net.quaritor.mobicontrol.ui.background.WorkerFragment;

public class ProfileDetailsActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layout.profile_details_dialog);

        // Done before the details fragment is added, so the worker fragment is already registered
        // when the details transaction commits.
        setupWorkerFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The activity must be started with extras holding a ProfileSummary under "profile";
        // without extras this line throws.
        ProfileSummary profileSummary = (ProfileSummary) getIntent().getExtras().getSerializable("profile");

        // replace rather than add, so after recreation the restored details fragment is swapped
        // for a new one instead of being stacked twice.
        transaction.replace(Id.details_holder, createDetailsFragment(profileSummary));
        transaction.commit();

        setupActionBar(profileSummary);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so the closing transition uses these slide animations instead
        // of the default one.
        overridePendingTransition(AnimationRes.slide_in_left, AnimationRes.slide_out_right);
    }

    private static Fragment createDetailsFragment(Serializable profileSummary) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("profile", profileSummary);

        Fragment fragment = new ProfileDetailsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void setupWorkerFragment() {
        // After recreation the fragment manager already holds the worker under this tag, so a new
        // one is only added when none is found, avoiding duplicates.
        WorkerFragment workerFragment = (WorkerFragment) getSupportFragmentManager().findFragmentByTag("worker");
        if (workerFragment == null) {
            workerFragment = new WorkerFragment();
            getSupportFragmentManager().beginTransaction().add(workerFragment, "worker").commit();
        }
    }

    /**
     * Hides the left action area and the notification divider, leaving only the title, which shows
     * the profile's name.
     */
    private void setupActionBar(ProfileSummary profileSummary) {
        TextView title = (TextView) findViewById(Id.title);
        final View actionBarLeft = this.findViewById(Id.action_bar_left);

        actionBarLeft.setVisibility(View.GONE);
        findViewById(Id.toolbar_notification_div).setVisibility(View.GONE);

        title.setText(profileSummary.name);
    }
}
