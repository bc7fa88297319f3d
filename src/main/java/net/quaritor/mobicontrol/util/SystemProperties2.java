package net.quaritor.mobicontrol.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class for reading android.os.SystemProperties through reflection.
 */
public final class SystemProperties2 {

    /**
     * The key name of the serial number system property.
     */
    public static final String SERIAL_NUMBER_PROPERTY = "ro.serialno";

    private SystemProperties2() {
    }

    /**
     * Get the value for the given key.
     *
     * @return the property value, or null if it could not be read
     */
    @Nullable
    public static String getSystemProperty(@NotNull final String key) {
        // The class is reached by reflection. Any failure, whether the class is missing, access is
        // refused or the call throws, gives null instead of an exception.
        String result = null;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            java.lang.reflect.Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            // get is static, so the receiver argument is ignored.
            result = (String)getMethod.invoke(systemPropertiesClass, key);
        } catch (final Exception ex) {
            result = null;
        }
        return result;
    }
}
