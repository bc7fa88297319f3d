/*
 * Static helper; the private constructor prevents instances.
 */
package net.quaritor.mobicontrol.appcontrol;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Turns an entry of an application list into the package names it stands for; a plain entry stands
 * for itself (surrounding blanks dropped).
 */
public final class ApplicationMacroResolver {

    private ApplicationMacroResolver() {
    }

    @NotNull
    public static Collection<String> resolvePackageName(@NotNull final String packageName) {
        // Always returns a single-element list, so " com.example.app " gives ["com.example.app"].
        return Collections.singletonList(packageName.trim());
    }
}
