/*
 * Saves a bitmap as a PNG file at a given path and reports success or failure as a boolean instead
 * of throwing on I/O errors.
 */
package net.quaritor.mobicontrol.lockdown.menu;

import android.graphics.Bitmap;

import com.google.inject.Inject;

import java.io.FileOutputStream;
import java.io.IOException;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.util.StreamUtils;

public class BitmapIconWriter implements IconWriter {
    private final LogDispatcher logger;
    private static final int PNG_QUALITY = 90;

    @Inject
    public BitmapIconWriter(final LogDispatcher logger) {
        Preconditions.checkNotNull(logger, "logger parameter can't be null.");
        this.logger = logger;
    }

    @Override
    public boolean writeIcon(final String destinationPath, final Bitmap icon) {
        Preconditions.checkNotNull(icon, "passed icon cannot be null");
        FileOutputStream out = null;
        try {
            // If the file cannot be opened, for example because its folder is missing or not
            // writable, this throws FileNotFoundException, which is an IOException and so leads to
            // the false branch.
            out = new FileOutputStream(destinationPath);
            icon.compress(Bitmap.CompressFormat.PNG, PNG_QUALITY, out);
            return true;

        } catch (final IOException e1) {
            logger.errorWithCause("[FileStreamWriter][writeIconToFile] Unable to save Image to file", e1);
            return false;
        } finally {
            // Runs on both the success and the failure path, so the stream is released even when
            // the write fails.
            StreamUtils.closeQuietly(out);
        }
    }
}
