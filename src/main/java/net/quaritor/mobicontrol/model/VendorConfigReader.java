/*
 * Loads a named text file from the application's assets through the given Context and returns its
 * contents trimmed.
 */
package net.quaritor.mobicontrol.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import net.quaritor.mobicontrol.util.StreamUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the vendor configuration files the agent's build ships in its assets.
 */
public class VendorConfigReader {
    private final Context context;

    public VendorConfigReader(@NotNull final Context context) {
        this.context = context;
    }

    /**
     * @param fileName the asset's name
     * @return the file's text without surrounding white space
     * @throws IOException when the asset is missing or cannot be read
     */
    @NotNull
    public String readConfig(@NotNull final String fileName) throws IOException {
        final InputStream stream = context.getAssets().open(fileName);
        // The text is decoded with the charset that StreamUtils.utf8Name names. trim drops leading
        // and trailing white space and line breaks, so a file holding a value followed by a
        // newline returns the bare value.
        return StreamUtils.readString(stream, StreamUtils.utf8Name).trim();
    }
}
