/*
 * Builds raw SMS PDUs, delivers them as SMS_RECEIVED ordered broadcasts to the receivers
 * registered in the manifest, and runs the main looper so the receiver has finished before
 * anything is asserted. The journal count is read before either delivery, so the check only needs
 * the count to grow, whatever the journal already held.
 */
package net.quaritor.mobicontrol.BroadcastReceiver;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.event.EventJournal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SMS receiver from the manifest: a text starting with %MC% shows a notification and goes to
 * the event log; other texts are left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    @Test
    public void agentSmsIsNotifiedAndLogged() {
        final Application app = RuntimeEnvironment.getApplication();
        final EventJournal journal = DeviceTestSupport.agent().getInstance(EventJournal.class);
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final int events = journal.getCount();

        // The plain text goes first, so the notification count is still zero when checked; the
        // agent text must then raise it to exactly one.
        deliver(app, "just a text");
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        deliver(app, "%MC% call the helpdesk");
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(journal.getCount() > events);
    }

    private static void deliver(final Application app, final String text) {
        final Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // pdus holds one PDU per message part, and format 3gpp makes the platform parse them as
        // GSM PDUs.
        sms.putExtra("pdus", new Object[]{pdu(text)});
        sms.putExtra("format", "3gpp");
        app.sendOrderedBroadcast(sms, null);
        // Runs the queued receiver work on the main looper before control returns to the
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A GSM SMS-DELIVER PDU: no SMSC, sender 1234, UCS-2 text.
     */
    private static byte[] pdu(final String text) {
        // UTF-16BE gives two bytes per character, matching UCS-2 for characters in the Basic
        // Multilingual Plane.
        final byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        final ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The header ends with body.length in bytes, twice the character count, so "just a text"
        // gives 22. ByteArrayOutputStream.write keeps only the low eight bits, so this value holds
        // only for texts of at most 127 characters.
        final int[] head = {0x00, 0x04, 0x04, 0x81, 0x21, 0x43, 0x00, 0x08, 0x52, 0x10, 0x10, 0x00, 0x00, 0x00, 0x00, body.length};
        for (int b : head) {
            pdu.write(b);
        }
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
