/*
 * Hosts an EventLogFragment in the layout's event_log_fragment container.
 */
package net.quaritor.mobicontrol.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;

/**
 * The event log on its own screen (opened from enrollment, before Main is in use).
 */
public class EventLogActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.event_log_activity);
        // Only on first creation. After a recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(Id.event_log_fragment, new EventLogFragment()).commit();
        }
    }
}
