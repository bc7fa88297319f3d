/*
 * Base for converters that compute a signal level elsewhere and store it with setLevel.
 * toPercentage ignores its argument and returns the stored level, or absent when that level is
 * zero or negative. findKey helps subclasses locate bundle keys.
 */
package net.quaritor.mobicontrol.hardware.signal;

import android.os.Bundle;
import android.telephony.SignalStrength;

import com.google.common.base.Optional;

import org.jetbrains.annotations.NotNull;

public abstract class BaseSignalStrengthConverter implements SignalStrengthConverter {
    private int level;

    @Override
    public Optional<Integer> toPercentage(@NotNull SignalStrength strength) { //NOSONAR: No need to worry about SignalStrength param.
        if(level > 0) {
            return Optional.of(level);
        }

        return Optional.absent();
    }

    protected void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns the first bundle key that contains key, compared case-insensitively. If no key
     * matches, key is returned unchanged, and containsKey on the result then returns false.
     */
    protected String findKey(Bundle bundle, String key) {
        for (String k : bundle.keySet()) {
            if (k.toLowerCase().contains(key.toLowerCase())) {
                key = k;
                break;
            }
        }
        return key;
    }
}
