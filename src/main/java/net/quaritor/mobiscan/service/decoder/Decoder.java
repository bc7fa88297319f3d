/*
 * Runs the lifecycle of one configuration. createRawConfig opens a RawConfig from the first
 * barcode read, and addBarcode adds each later one after checking that it belongs. Once every
 * index is present, decode joins the chunks, undoes the Base64, calls the subclass's decrypt and
 * parses the JSON into tasks. The RawConfig is the only state and the caller holds it between
 * calls, so one Decoder instance can serve every configuration of its protocol version.
 */
package net.quaritor.mobiscan.service.decoder;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.common.barcode.BarcodeUtils;
import net.quaritor.mobicontrol.common.configuration.Task;
import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobiscan.api.exception.ProtocolVersionException;
import net.quaritor.mobiscan.api.exception.ScanException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Gathers the barcodes of a configuration and turns the whole of it into kickoff tasks. The data
 * of the barcodes, joined in index order, is Base64 text; subclasses undo the encoding of their
 * protocol version and yield a JSON array with one array a task: the kickoff code, then its
 * arguments.
 */
public abstract class Decoder {

    /**
     * Opens a configuration with its first barcode.
     */
    public RawConfig createRawConfig(String barcode) throws ScanException {
        // The first barcode fixes the protocol version and the barcode count that every later
        // barcode is checked against.
        RawConfig config = new RawConfig(BarcodeUtils.getProtocolVersion(barcode), BarcodeUtils.getCount(barcode));
        config.putChunk(BarcodeUtils.getIndex(barcode), BarcodeUtils.getData(barcode));
        return config;
    }

    /**
     * @return the number of the configuration's barcodes read so far
     */
    public int addBarcode(String barcode, RawConfig config) throws ScanException {
        // A barcode from another protocol version is rejected before any of its data is stored.
        if (BarcodeUtils.getProtocolVersion(barcode) != config.getDecoderType()) {
            throw new ProtocolVersionException("Barcode protocol version " + BarcodeUtils.getProtocolVersion(barcode)
                    + " differs from the configuration's " + config.getDecoderType());
        }
        if (BarcodeUtils.getCount(barcode) != config.getBarcodeCount()) {
            throw new ScanException("Barcode belongs to a configuration of " + BarcodeUtils.getCount(barcode) + " barcodes");
        }
        config.putChunk(BarcodeUtils.getIndex(barcode), BarcodeUtils.getData(barcode));
        // Reading a barcode again replaces its chunk under the same index, so the count does not
        // rise: with 3 of 5 read, a repeat of index 2 still returns 3.
        return config.getChunkCount();
    }

    public DecodedConfig decode(RawConfig config, String password) throws ScanException {
        // The message names the indexes still missing, for example [2, 4] for a five-barcode
        // configuration with 1, 3 and 5 read.
        if (!config.isComplete()) {
            throw new ScanException("Configuration is missing barcodes " + config.getBarcodeIndexes());
        }
        try {
            String text = decrypt(Base64.decode(config.getData(), Base64.DEFAULT), password);
            return new DecodedConfig(toTasks(new JSONArray(text)));
        } catch (IllegalArgumentException e) {
            throw new ScanException("Configuration data is not Base64", e);
        } catch (JSONException e) {
            throw new ScanException("Configuration could not be read", e);
        }
    }

    /**
     * @return the configuration's text
     */
    protected abstract String decrypt(byte[] data, String password) throws ScanException;

    private static List<Task> toTasks(JSONArray items) throws JSONException {
        List<Task> tasks = new ArrayList<Task>();
        for (int i = 0; i < items.length(); i++) {
            JSONArray item = items.getJSONArray(i);
            // Element 0 is the kickoff code and the rest are arguments; for example [7, "a", "b"]
            // becomes a task of KickoffType.from(7) with the arguments a and b.
            String[] args = new String[item.length() - 1];
            for (int j = 0; j < args.length; j++) {
                args[j] = item.getString(j + 1);
            }
            // A non-numeric code, or an element that is not an array, throws JSONException, which
            // decode reports as unreadable.
            tasks.add(new Task(KickoffType.from(item.getInt(0)), args));
        }
        return tasks;
    }
}
