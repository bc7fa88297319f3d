package com.obdator.engine;

import android.net.Uri;

/**
 * <br>
 * Class that defines the constants used by the content provider.
 * <br>
 * Defines the constants that allow consumers to query the contents of
 * the library provider.
 * <br>
 *
 */
public final class ProviderContract {

    private ProviderContract() {
    }

    public static final String AUTHORITY = "com.obdator.engine.provider";
    /**
     * Package-private base for every table's CONTENT_URI, built as the content scheme plus
     * AUTHORITY.
     */
    static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

}
