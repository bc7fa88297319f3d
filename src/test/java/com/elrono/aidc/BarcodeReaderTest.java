/*
 * Robolectric tests of the barcode reader client against an in-process DataCollectionService. Each
 * test binds the service through the shadow application, drives scans with service.scan, and
 * checks what reader listeners receive, how symbology settings read back, and which error codes
 * the reader, the wedge and DcsProxy raise. Setup must finish connecting before any reader is
 * created. Teardown closes the reader before disconnecting, so no reader outlives the binding and
 * the next test can open one.
 */
package com.elrono.aidc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elrono.datacollectionservice.DataCollectionService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarcodeReaderTest {
    /**
     * A real service object, not a mock. Its scan result is asserted true when the reader delivers
     * and false when the scanner is off.
     */
    private final DataCollectionService service = new DataCollectionService();
    /**
     * Collects every BarcodeReadEvent delivered to listeners added as events::add.
     */
    private final List<BarcodeReadEvent> events = new ArrayList<>();
    /**
     * Set by onConnect and asserted by the first test.
     */
    private boolean connected;
    /**
     * Kept as a field so that disconnect can close whatever reader a test leaves open.
     */
    private BarcodeReader reader;

    @Before
    public void connect() {
        Application app = RuntimeEnvironment.getApplication();
        // Maps the service intent, with its package set, to this object, so the bindService call
        // inside connectService reaches it in process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(DataCollectionService.ACTION).setPackage(DataCollectionService.PACKAGE), DataCollectionService.COMPONENT, service);
        AidcManager.connectService(app, new AidcManager.IServiceListener() {
            @Override
            public void onConnect() {
                connected = true;
            }

            @Override
            public void onDisconnect() {
            }
        });
        // Binding callbacks are posted to the main looper. Idling it runs onConnect before any
        // test body starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void disconnect() {
        // Closing frees the single reader instance. Without it, the next test's new BarcodeReader
        // would be refused, as the second-instance test shows.
        if (reader != null) {
            reader.close();
        }
        AidcManager.disconnectService();
    }

    @Test
    public void readerOnTheBoundServiceDeliversScanWithSymbology() throws Exception {
        assertTrue(connected);
        // The wedge is switched off through VirtualWedge and checked through DcsProxy under the
        // device name wedge before the reader is created.
        new VirtualWedge().setEnable(false);
        assertFalse(DcsProxy.isDeviceEnabled("wedge"));

        reader = new BarcodeReader();
        reader.addBarcodeReadListener(events::add);
        assertTrue(service.scan("4006381333931", "EAN-13"));

        assertEquals(1, events.size());
        assertEquals("4006381333931", events.get(0).getBarcodeData());
        assertEquals("EAN-13", events.get(0).getSymbologyName());
        assertEquals("dcs.scanner.imager", events.get(0).getDeviceId());
    }

    @Test
    public void symbologySettingsAreReadBackUntilFactoryReset() throws Exception {
        reader = new BarcodeReader();
        Symbology symbology = reader.symbology;
        symbology.aztec.setEnable(true);
        symbology.aztec.setUserDefinedSymbologyId("AZ");
        // The code mark is set in escaped form and is expected to read back as one character.
        symbology.code128.setCode128CodeMark("\\x41");
        symbology.code128.setLength1(200);

        assertTrue(symbology.aztec.isEnabled());
        assertEquals("AZ", symbology.aztec.getUserDefinedSymbologyId());
        assertEquals("A", symbology.code128.getCode128CodeMark());
        assertEquals(200, symbology.code128.getLength1());

        // Only the Aztec values are checked after the reset; the Code 128 values are not asserted
        // either way.
        symbology.ResetFactoryDefault();
        assertFalse(symbology.aztec.isEnabled());
        assertEquals("", symbology.aztec.getUserDefinedSymbologyId());
    }

    @Test
    public void disabledScannerAndClosedReaderDeliverNothing() throws Exception {
        reader = new BarcodeReader();
        reader.addBarcodeReadListener(events::add);
        // With the scanner off, scan reports false and no event arrives.
        reader.setScannerEnable(false);
        assertFalse(reader.isScannerEnabled());
        assertFalse(service.scan("123456", "Code 128"));

        reader.setScannerEnable(true);
        // An empty barcode delivers no event even with the scanner on, which the final isEmpty
        // check confirms.
        service.scan("", "Code 128");
        reader.close();
        // Nulled so that teardown does not close the reader a second time. A scan after close must
        // also deliver nothing.
        reader = null;
        service.scan("123456", "Code 128");
        assertTrue(events.isEmpty());
    }

    @Test
    public void readerRefusesSecondInstanceOtherNamesAndNullListeners() throws Exception {
        // Before any reader exists, a name other than BarcodeReader.INTERNAL is refused with -3.
        assertReaderError(-3, "Other");
        reader = new BarcodeReader();
        // While one reader is open on INTERNAL, a second one gets -4.
        assertReaderError(-4, BarcodeReader.INTERNAL);
        try {
            reader.addBarcodeReadListener(null);
            fail();
        } catch (BarcodeReaderException e) {
            assertEquals(-5, e.getErrorCode());
        }
        // Closing frees the name, so a new reader opens, and teardown then closes it.
        reader.close();
        reader = new BarcodeReader();
    }

    @Test
    public void nothingOpensWithoutTheService() throws Exception {
        // Clearing the static service handle makes the reader and wedge constructors both report
        // -10.
        AidcManager.dataCollectionService = null;
        assertReaderError(-10, BarcodeReader.INTERNAL);
        try {
            new VirtualWedge();
            fail();
        } catch (VirtualWedgeException e) {
            assertEquals(-10, e.getErrorCode());
        }
    }

    @Test
    public void refusedValuesAndRepliesFail() throws Exception {
        reader = new BarcodeReader();
        // The accepted two-letter id is set first, so the test can show that the rejected
        // five-letter id leaves it unchanged.
        reader.symbology.aztec.setUserDefinedSymbologyId("AZ");
        try {
            reader.symbology.aztec.setUserDefinedSymbologyId("ABCDE");
            fail();
        } catch (SymbologyException e) {
            assertEquals(-11, e.getErrorCode());
        }
        assertEquals("AZ", reader.symbology.aztec.getUserDefinedSymbologyId());
        try {
            // A two-character code mark is refused with the same -11.
            reader.symbology.aztec.setCodeMark("AB");
            fail();
        } catch (SymbologyException e) {
            assertEquals(-11, e.getErrorCode());
        }
        try {
            // DcsProxy reports a refused setting as a JSONException with the result code in its
            // message.
            DcsProxy.setControlCommand(BarcodeReader.INTERNAL, (byte) 1, (byte) 1);
            fail();
        } catch (JSONException e) {
            assertEquals("Failed on setting. Result error code: 130", e.getMessage());
        }
        try {
            // An unknown device name is rejected with a message that begins with Invalid params.
            DcsProxy.setDeviceEnable("Other", true);
            fail();
        } catch (JSONException e) {
            assertTrue(e.getMessage().startsWith("Invalid params."));
        }
    }

    @Test
    public void listenerThatRemovesItselfLeavesTheNextOneItsScan() throws Exception {
        reader = new BarcodeReader();
        // This listener removes itself during delivery. The second listener must still get the
        // scan exactly once, so removal while listeners are being iterated must neither skip nor
        // repeat one.
        reader.addBarcodeReadListener(new BarcodeReadListener() {
            @Override
            public void barcodeRead(BarcodeReadEvent event) {
                try {
                    reader.removeBarcodeReadListener(this);
                } catch (BarcodeReaderException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        reader.addBarcodeReadListener(events::add);
        assertTrue(service.scan("4006381333931", "EAN-13"));

        assertEquals(1, events.size());
        assertEquals("4006381333931", events.get(0).getBarcodeData());
    }

    /**
     * Asserts that opening a reader on the named device throws BarcodeReaderException with the
     * given code. fail() sits inside the try block, but the AssertionError it throws is not caught
     * by this catch.
     */
    private void assertReaderError(int code, String name) {
        try {
            new BarcodeReader(name);
            fail();
        } catch (BarcodeReaderException e) {
            assertEquals(code, e.getErrorCode());
        }
    }
}
