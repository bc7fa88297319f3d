/*
 * Reads and writes object properties by name through reflection. It prefers public JavaBean-style
 * accessors and falls back to public fields, and failures come back as IllegalArgumentException.
 */
package net.quaritor.reflect;

import java.lang.reflect.Method;
import java.util.Locale;

public final class PropertyAccessor {
    private PropertyAccessor() {
    }

    public static String toGetterName(final String fieldName) {
        // Only the first character is upper-cased, using Locale.ENGLISH so the device locale
        // cannot change it: "name" gives "getName". An empty name throws
        // StringIndexOutOfBoundsException.
        return "get" + fieldName.substring(0, 1).toUpperCase(Locale.ENGLISH) + fieldName.substring(1);
    }

    public static String toIsName(final String fieldName) {
        return "is" + fieldName.substring(0, 1).toUpperCase(Locale.ENGLISH) + fieldName.substring(1);
    }

    public static String toSetterName(final String fieldName) {
        return "set" + fieldName.substring(0, 1).toUpperCase(Locale.ENGLISH) + fieldName.substring(1);
    }

    public static Method findGetter(final Object target, final String fieldName) throws NoSuchMethodException {
        // getMethod sees only public methods, inherited ones included. Otherwise it throws
        // NoSuchMethodException.
        return target.getClass().getMethod(toGetterName(fieldName));
    }

    public static Method findBooleanGetter(final Object target, final String fieldName) throws NoSuchMethodException {
        return target.getClass().getMethod(toIsName(fieldName));
    }

    public static Method findSetter(final Object target, final String fieldName, final Class<?> type) throws NoSuchMethodException {
        return target.getClass().getMethod(toSetterName(fieldName), type);
    }

    /**
     * argTypes are tried in order and the first one with a public setter wins. For example,
     * {int.class, Integer.class} tries setX(int) before setX(Integer). With no argTypes or no
     * match, the public field is written instead.
     */
    public static void setProperty(Object target, String fieldName, Object value, Class<?>... argTypes) {
        final Method setterMethod = findSetterMethod(target, fieldName, argTypes);

        try {
            if (setterMethod == null) {
                setField(target, fieldName, value);
            } else {
                setterMethod.invoke(target, value);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot set field " + fieldName + " = " + value.toString(), e);
        }
    }

    public static Object getProperty(Object target, String fieldName) {
        final Method getterMethod;
        try {
            getterMethod = findGetter(target, fieldName);
        } catch (NoSuchMethodException e) {
            // With no public getter the public field is read. If that is missing too, null is
            // returned rather than an error.
            return getField(target, fieldName);
        }

        try {
            return getterMethod.invoke(target);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot get field " + fieldName, e);
        }
    }

    public static boolean getBooleanProperty(final Object target, final String fieldName) {
        Method getterMethod = null;
        try {
            // Only the isX form is looked up, so a boolean exposed only through getX falls back to
            // the field.
            getterMethod = findBooleanGetter(target, fieldName);
        } catch (NoSuchMethodException e) {
            //no boolean getter
        }

        try {
            if (getterMethod == null) {
                // A missing field gives null, and unboxing it throws NullPointerException. A
                // non-Boolean value throws ClassCastException. The catch below wraps both as
                // IllegalArgumentException.
                return ((Boolean) getField(target, fieldName)).booleanValue();
            } else {
                return ((Boolean) getterMethod.invoke(target)).booleanValue();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot get boolean field " + fieldName, e);
        }
    }

    private static Object getField(final Object target, final String fieldName) {
        Object value = null;
        try {
            value = target.getClass().getField(fieldName).get(target);
        } catch (Exception ignored) {
            // field is missing or inaccessible: null is returned
        }
        return value;
    }

    private static void setField(final Object target, final String fieldName, final Object value) throws NoSuchFieldException, IllegalAccessException {
        target.getClass().getField(fieldName).set(target, value);
    }

    private static Method findSetterMethod(final Object target, final String fieldName, final Class<?>... argTypes) {
        for (final Class<?> type : argTypes) {
            try {
                return findSetter(target, fieldName, type);
            } catch (NoSuchMethodException e) {
                // With different argument types being passed in (argTypes)
                // we use multiple calls to findSetter, so catch exceptions here,
                // and return null if nothing was found.
            }
        }

        return null;
    }
}
