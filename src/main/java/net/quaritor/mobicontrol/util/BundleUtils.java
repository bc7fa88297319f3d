/*
 * Converts a Bundle to and from a byte array by marshalling it through a Parcel. The hex-string
 * forms are built on StringUtils, so toHex output can be fed back to fromHex.
 */
package net.quaritor.mobicontrol.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.google.common.base.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BundleUtils {

    private BundleUtils() {
    }

    public static byte[] toBytes(final Bundle bundle) {
        Parcel p = Parcel.obtain();
        p.writeBundle(bundle);
        byte[] buffer = p.marshall();
        p.recycle();

        return buffer;
    }

    public static String toHex(final Bundle bundle) {
        return StringUtils.toHex(toBytes(bundle));
    }

    @NotNull
    public static Optional<Bundle> fromHex(@NotNull final Context context, @NotNull final String str) {
        Optional<byte[]> bytes = StringUtils.fromHex(str);
        // Text that is not valid hex gives absent; valid hex always gives a Bundle, which may be
        // empty.
        return bytes.isPresent() ? Optional.of(fromBytes(context, bytes.get())) : Optional.<Bundle> absent();
    }

    @NotNull
    public static Bundle fromBytes(@NotNull final Context context, @Nullable final byte[] data) {
        Bundle b;
        if (data != null && data.length != 0) {
            Parcel p = Parcel.obtain();
            p.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the data, so it is reset before
            // reading.
            p.setDataPosition(0);
            b = p.readBundle();
            if (b == null) {
                b = new Bundle();
            } else {
                // The app class loader is attached so that custom Parcelable values in the Bundle
                // can be resolved when they are read.
                b.setClassLoader(context.getClassLoader());
            }
            p.recycle();
        } else {
            b = new Bundle();
        }
        return b;
    }
}
