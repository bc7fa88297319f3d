/*
 * Exercises the scan flow under Robolectric: barcode strings built by Barcodes.of are fed one at a
 * time to the DecodeHandler, and the MobiscanManager from the same injector is queried for the
 * session's progress, password need and decoded tasks. Each test works on a scanner-mode session
 * opened in setUp, and decrypted tasks are read back through a listener in the decrypt helper.
 */
package net.quaritor.mobiscan.service;

import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.configuration.Task;
import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobiscan.Barcodes;
import net.quaritor.mobiscan.api.MobiscanManager;
import net.quaritor.mobiscan.api.listener.DecryptionListener;
import net.quaritor.mobiscan.api.mode.ScanMode;
import net.quaritor.mobiscan.decode.DecodeHandler;
import net.quaritor.mobiscan.decode.DecodeStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MobiscanManagerImplTest {
    private MobiscanManager manager;
    private DecodeHandler handler;
    private String session;

    @Before
    public void setUp() {
        Injector injector = BaseApplication.getInjector();
        manager = injector.getInstance(MobiscanManager.class);
        handler = injector.getInstance(DecodeHandler.class);
        // Every test starts from this session, so its barcode progress and decoded config are what
        // the assertions inspect.
        session = manager.getSessionIdForMode(ScanMode.SCANNER);
    }

    @Test
    public void barcodesBuildTheConfigurationAndDecodeToTasks() throws Exception {
        // With 3 as the last argument three barcodes are built, which the count check below
        // confirms once the first one is read.
        String[] codes = Barcodes.of(1, Barcodes.ENROLL, null, 3);
        assertEquals(DecodeStatus.SUCCESS, handler.handleDecode(session, codes[0]));
        assertEquals(3, manager.getBarcodeCount(session));
        // After the first barcode, only indexes 2 and 3 are left; they may then arrive in any
        // order, as codes[2] is scanned before codes[1].
        assertEquals(Arrays.asList(2, 3), manager.getBarcodeIndexes(session));
        assertEquals(DecodeStatus.ALREADY_PROCESSED, handler.handleDecode(session, codes[0]));
        assertEquals(DecodeStatus.SUCCESS, handler.handleDecode(session, codes[2]));
        assertEquals(DecodeStatus.SUCCESS, handler.handleDecode(session, codes[1]));
        assertTrue(manager.isRawConfigComplete(session));
        // Once the configuration is complete, a repeat scan reports completion instead of
        // ALREADY_PROCESSED.
        assertEquals(DecodeStatus.CONFIGURATION_COMPLETED, handler.handleDecode(session, codes[1]));
        assertFalse(manager.isPasswordRequired(session));

        // No password is required here, so the password argument has no effect on the outcome.
        Task task = decrypt("").get(0);
        assertEquals(KickoffType.AGENT_ENROLLMENT, task.getKickoffType());
        assertArrayEquals(new String[]{"ABC123", "site", "class", "", "false"}, task.getArgs());
    }

    @Test
    public void encryptedConfigurationsNeedTheirPassword() throws Exception {
        for (String code : Barcodes.of(2, Barcodes.ENROLL, "secret", 2)) {
            handler.handleDecode(session, code);
        }
        assertTrue(manager.isPasswordRequired(session));
        // A wrong password yields no tasks, and the session keeps no decoded config afterwards.
        assertTrue(decrypt("wrong").isEmpty());
        assertFalse(manager.hasDecodedConfig(session));
        assertEquals(KickoffType.AGENT_ENROLLMENT, decrypt("secret").get(0).getKickoffType());
    }

    @Test
    public void fixedKeyConfigurationNeedsNoPassword() throws Exception {
        // A single barcode is enough when the last argument is 1, and this third argument leaves
        // no password required.
        handler.handleDecode(session, Barcodes.of(3, Barcodes.ENROLL, "net.quaritor.mobiscan", 1)[0]);
        assertFalse(manager.isPasswordRequired(session));
        assertEquals(1, decrypt("").size());
    }

    @Test
    public void barcodesOutOfTurnOrOfAnotherConfigurationAreRefused() throws Exception {
        String[] codes = Barcodes.of(1, Barcodes.ENROLL, null, 2);
        assertEquals(DecodeStatus.NOT_FIRST_BARCODE, handler.handleDecode(session, codes[1]));
        // Both a plain link and a malformed string are refused as INVALID without touching session
        // progress.
        assertEquals(DecodeStatus.INVALID, handler.handleDecode(session, "https://example.com"));
        assertEquals(DecodeStatus.INVALID, handler.handleDecode(session, ";!9|1|1|abc"));
        handler.handleDecode(session, codes[0]);
        String otherVersion = Barcodes.of(2, Barcodes.ENROLL, "x", 2)[1];
        // A barcode built with a different first argument is refused once the session holds a
        // barcode from the other set.
        assertEquals(DecodeStatus.ERROR_INVALID_PROTOCOL_VERSION, handler.handleDecode(session, otherVersion));
        assertEquals(DecodeStatus.INVALID, handler.handleDecode(session, Barcodes.of(1, Barcodes.ENROLL, null, 3)[2]));
        // The refused barcodes left the outstanding indexes unchanged: only index 2 is still
        // awaited.
        assertEquals(Arrays.asList(2), manager.getBarcodeIndexes(session));
    }

    @Test
    public void eachSessionGivesItsOwnMode() {
        String camera = manager.getSessionIdForMode(ScanMode.CAMERA);
        // Opening a camera session does not change the mode of the existing scanner session.
        assertEquals(ScanMode.SCANNER, manager.getSessionMode(session).get());
        assertEquals(ScanMode.CAMERA, manager.getSessionMode(camera).get());
    }

    /**
     * Tasks are gathered only in onDecryptSuccess, so an error leaves the list empty; tests that
     * expect tasks rely on the listener being called before decryptConfig returns.
     */
    private List<Task> decrypt(String password) {
        final List<Task> tasks = new ArrayList<Task>();
        manager.decryptConfig(session, password, new DecryptionListener() {
            @Override
            public void onDecryptStart(String sessionId) {
            }

            @Override
            public void onDecryptSuccess(String sessionId) {
                tasks.addAll(manager.getDecodedItems(sessionId));
            }

            @Override
            public void onDecryptError(String sessionId, Throwable t) {
            }
        });
        return tasks;
    }
}
