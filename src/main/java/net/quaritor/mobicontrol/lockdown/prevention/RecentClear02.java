/*
 * Each chain link works out its successor from its own runtime class name, so the subclasses need
 * no code. The chain ends with a HOME intent.
 */
package net.quaritor.mobicontrol.lockdown.prevention;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * First of the RecentClear02..RecentClear20 chain. Each one has a task of its own (manifest
 * taskAffinity), starts the next one and closes, so the recent tasks list fills with these
 * entries and the apps used before lockdown drop out of it; the last one goes HOME, which is the
 * kiosk while lockdown is on.
 */
public class RecentClear02 extends Activity {
    private static final int LAST = 20;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String name = getClass().getName();
        // The last two characters of the runtime class name are its number: RecentClear07 gives 7.
        // This works only because every link's name ends in two digits.
        final int number = Integer.parseInt(name.substring(name.length() - 2));
        final Intent next;
        if (number < LAST) {
            // Builds the next class name from the name prefix and the number plus one,
            // zero-padded, so 07 leads to RecentClear08.
            next = new Intent().setClassName(this, String.format("%s%02d", name.substring(0, name.length() - 2), number + 1));
        } else {
            next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        }
        // NEW_TASK lets each link open in its own task, as its affinity asks. NO_ANIMATION
        // suppresses the transitions between links.
        next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(next);
        finish();
    }
}
