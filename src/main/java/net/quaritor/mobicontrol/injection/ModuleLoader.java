/*
 * Builds module instances by reflection and prefers a constructor that takes a Context. It falls
 * back to a public no-argument constructor and reports every failure as an IllegalStateException
 * that names the module class.
 */
package net.quaritor.mobicontrol.injection;

import android.content.Context;

import com.google.inject.Module;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.jetbrains.annotations.NotNull;

/**
 * Creates module instances from their classes. A module that needs the application context takes
 * it as the single constructor parameter; every other module has a no-argument constructor.
 */
public class ModuleLoader {

    /**
     * @param moduleClass the module class
     * @param context     the application context
     * @return a new instance of the module
     * @throws IllegalStateException when the class has neither constructor or the constructor fails
     */
    @NotNull
    public Module load(@NotNull final Class<? extends Module> moduleClass, @NotNull final Context context) {
        try {
            // getConstructors returns public constructors only, so a non-public Context
            // constructor is never picked up here.
            for (final Constructor<?> constructor : moduleClass.getConstructors()) {
                final Class<?>[] parameters = constructor.getParameterTypes();
                // isAssignableFrom accepts a parameter typed Context or any supertype of it, such
                // as Object. The first matching constructor found is the one used.
                if (parameters.length == 1 && parameters[0].isAssignableFrom(Context.class)) {
                    return (Module) constructor.newInstance(context);
                }
            }
            // Throws NoSuchMethodException when there is no public no-argument constructor, which
            // the catch below reports as "Cannot create module".
            return moduleClass.getConstructor().newInstance();
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create module " + moduleClass.getName(), e);
        } catch (InvocationTargetException e) {
            // The exception the constructor itself threw becomes the cause, not the reflective
            // wrapper around it.
            throw new IllegalStateException("Module " + moduleClass.getName() + " failed to initialize", e.getCause());
        }
    }
}
