/*
 * Callback that HoneywellScannerManager passes to AidcManager.connectService. On connect it sends
 * a read command to the "Internal" device, extracts a version string from the reply and writes the
 * result into the manager's elrono flag, which the manager polls while it waits for the
 * connection.
 */
package net.quaritor.mobicontrol.hardware.scanner;

import android.os.RemoteException;

import com.elrono.aidc.AidcManager;
import com.elrono.aidc.DcsProxy;

import java.math.BigInteger;

import org.json.JSONException;

/**
 * When the service connects, reads a version string and sets elrono only if it contains EA30 or
 * EA31. onDisconnect leaves the flag unchanged.
 */
class ElronoConnectionListener
        implements AidcManager.IServiceListener {

    final HoneywellScannerManager manager;

    ElronoConnectionListener(HoneywellScannerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnect() {
        try {
            byte[] readCommand = {
                    (byte) 67, (byte) 48, (byte) 192
            };
            byte[] message = DcsProxy.sendReadCommand("Internal", readCommand);

            byte[] messageSize = new byte[2];
            // The reply carries a two-byte length at offsets 3 and 4, which BigInteger reads as
            // signed big-endian; for example, bytes 0x00 0x0A give 10, so the 10 bytes starting at
            // offset 5 form the version string.
            System.arraycopy(message, 3, messageSize, 0, messageSize.length);
            int size = new BigInteger(messageSize).intValue();

            byte[] messageData = new byte[size];
            System.arraycopy(message, 5, messageData, 0, messageData.length);
            String softwareVersion = new String(messageData);

            manager.logger.debug("[DefaultScannerManager][connectElronoScanner] version - " + softwareVersion);
            manager.elrono = softwareVersion.contains("EA30") || softwareVersion.contains("EA31");
        } catch (RemoteException ex) {
            manager.logger.errorf("[DefaultScannerManager][connectElronoScanner] " + ex.toString());
        } catch (JSONException ex) {
            manager.logger.errorf("[DefaultScannerManager][connectElronoScanner]" + ex.toString());
        }
    }

    @Override
    public void onDisconnect() {
    }
}
