/*
 * Tests ScannerActivity, the hardware-scanner screen. It checks that the SCAN_IMAGER action
 * resolves to the activity, then starts it with the first of three barcodes in SCANER_DATA.
 * Further input is fed through the text field and through processScannerInput, and the status,
 * next-barcode, pending and progress texts are read after each step. The last chunk should start
 * MobiscanKickoffActivity. An input such as "ABCD1234" should instead start
 * EnrollmentKickoffActivity and finish the scanner.
 */
package net.quaritor.mobiscan.ui.scanner;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentKickoffActivity;
import net.quaritor.mobiscan.Barcodes;
import net.quaritor.mobiscan.ui.ColorResources;
import net.quaritor.mobiscan.ui.Ids;
import net.quaritor.mobiscan.ui.MobiscanKickoffActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scansDriveTheBannerAndProgressUntilTheKickoffScreen() throws Exception {
        BaseApplication.getInjector();
        String[] codes = Barcodes.of(1, Barcodes.ENROLL, null, 3);
        Intent intent = new Intent("net.quaritor.mobiscan.SCAN_IMAGER");
        // Resolving through the package manager checks that the manifest routes the SCAN_IMAGER
        // action to this activity.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(ScannerActivity.class.getName(), info.activityInfo.name);

        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class,
                intent.putExtra(ScannerActivity.SCANER_DATA, codes[0])).setup().get();
        // Idling lets the barcode passed at launch be handled before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Barcode accepted", text(activity, Ids.scanning_status));
        // After chunk 1, the screen shows 2 as the next barcode, "2,3" as pending and "1 of 3" as
        // progress.
        assertEquals("2", text(activity, Ids.next_barcode));
        assertEquals("Pending: 2,3", text(activity, Ids.pending_barcodes));
        assertEquals("1 of 3", text(activity, Ids.overall_scanning_status));

        // the wedge types what the scanner read into the input field
        ((EditText) activity.findViewById(Ids.mobiscan_scanner_value)).setText(codes[1]);
        // Only setting the text is done, with no key or submit action, so the text change alone
        // must feed the value to the scanner handling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 of 3", text(activity, Ids.overall_scanning_status));

        // Invalid input sets the failure banner. The test checks only the banner, not the
        // progress.
        activity.processScannerInput("a#b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Invalid barcode", text(activity, Ids.scanning_status));
        assertEquals(activity.getResources().getColor(ColorResources.status_failure),
                ((ColorDrawable) activity.findViewById(Ids.scanning_status_view).getBackground()).getColor());

        // The third chunk completes the set, which is expected to open the kickoff screen.
        activity.processScannerInput(codes[2]);
        shadowOf(Looper.getMainLooper()).idle();
        Intent kickoff = shadowOf(app).getNextStartedActivity();
        assertEquals(MobiscanKickoffActivity.class.getName(), kickoff.getComponent().getClassName());
    }

    @Test
    public void enrollmentInputStartsEnrollmentInstead() {
        BaseApplication.getInjector();
        // Started with no extras, so nothing is scanned at launch.
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // This input is not a ";!" barcode; the test expects it to be taken as enrollment input.
        activity.processScannerInput("ABCD1234");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EnrollmentKickoffActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static String text(ScannerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
