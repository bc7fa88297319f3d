/*
 * Non-instantiable helper that copies a SparseArray's values into a new list, wrapped in Optional
 * so a null array is absent.
 */
package net.quaritor.mobicontrol.util;

import android.util.SparseArray;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class SparseArrayUtils {

    private SparseArrayUtils() {
    }

    /**
     * The values in key order; absent for a null array.
     */
    public static <T> Optional<List<T>> values(@Nullable final SparseArray<T> array) {
        if (array == null) {
            return Optional.absent();
        }
        final List<T> values = new ArrayList<T>(array.size());
        for (int i = 0; i < array.size(); i++) {
            // Indices run in ascending key order, so for keys 5 and 2 the value stored under 2
            // comes first.
            values.add(array.valueAt(i));
        }
        return Optional.of(values);
    }
}
