/*
 * Drives RawProvisioningBroadcastReceiver under Robolectric. send broadcasts the receiver's ACTION
 * with a Content string and a ReplyIntent, idles the main looper so the receiver runs, and returns
 * the last broadcast recorded, which must carry the action "reply". The tests pin the ResultCode
 * values: 2 for an accepted chunk, 3 for a repeated one, 1 for text that is not a barcode, 4 once
 * the configuration is complete and 0 for missing content. They also check that only the final
 * chunk starts MobiscanKickoffActivity.
 */
package net.quaritor.mobiscan.provisioning;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobiscan.Barcodes;
import net.quaritor.mobiscan.ui.MobiscanKickoffActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RawProvisioningBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void chunksAreAnsweredAndTheLastOpensTheKickoffScreen() throws Exception {
        // The injector is fetched only for its effect before the first broadcast; its result is
        // not used.
        BaseApplication.getInjector();
        String[] codes = Barcodes.of(1, Barcodes.ENROLL, null, 3);

        Intent reply = send(codes[0]);
        assertEquals(2, reply.getIntExtra("ResultCode", -1));
        assertEquals(codes[0], reply.getStringExtra("Content"));
        // After chunk 1 of 3, the reply lists chunks 2 and 3 as still to send.
        assertEquals(Arrays.asList(2, 3), reply.getIntegerArrayListExtra("ResultListChunksToSend"));
        assertEquals(2, send(codes[1]).getIntExtra("ResultCode", -1));
        // The same chunk sent a second time is answered with 3 instead of 2.
        assertEquals(3, send(codes[1]).getIntExtra("ResultCode", -1));
        assertEquals(1, send("plain text").getIntExtra("ResultCode", -1));
        // Neither the partial chunks nor the plain text may start an activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        reply = send(codes[2]);
        assertEquals(2, reply.getIntExtra("ResultCode", -1));
        // With all three chunks in, the pending list is empty and the kickoff screen is started.
        assertEquals(Collections.emptyList(), reply.getIntegerArrayListExtra("ResultListChunksToSend"));
        Intent kickoff = shadowOf(app).getNextStartedActivity();
        assertEquals(MobiscanKickoffActivity.class.getName(), kickoff.getComponent().getClassName());
        // After completion, a further chunk of the same set is answered with 4.
        assertEquals(4, send(codes[2]).getIntExtra("ResultCode", -1));
        // a first barcode starts the configuration over
        assertEquals(Arrays.asList(2, 3), send(codes[0]).getIntegerArrayListExtra("ResultListChunksToSend"));
    }

    @Test
    public void missingContentIsAnsweredWithCodeZero() {
        BaseApplication.getInjector();
        // ReplyIntent is present but Content is left out.
        app.sendBroadcast(new Intent(RawProvisioningBroadcastReceiver.ACTION).putExtra("ReplyIntent", new Intent("reply")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lastReply().getIntExtra("ResultCode", -1));
    }

    private Intent send(String content) {
        app.sendBroadcast(new Intent(RawProvisioningBroadcastReceiver.ACTION)
                .putExtra("Content", content).putExtra("ReplyIntent", new Intent("reply")));
        // Without idling, the receiver has not run, and lastReply would find the test's own
        // request broadcast and fail the "reply" check.
        shadowOf(Looper.getMainLooper()).idle();
        return lastReply();
    }

    private Intent lastReply() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The recorded list also holds the test's own requests, so only its last entry can be the
        // receiver's answer.
        Intent reply = sent.get(sent.size() - 1);
        assertEquals("reply", reply.getAction());
        return reply;
    }

    @Test
    public void anIntentWithoutExtrasIsIgnored() {
        BaseApplication.getInjector();
        app.sendBroadcast(new Intent(RawProvisioningBroadcastReceiver.ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the test's own broadcast is recorded, so an intent without a ReplyIntent gets no
        // answer at all.
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }
}
