/*
 * Target platforms a package header may name; forName turns a header string into an Optional
 * constant through EnumUtils.
 */
package net.quaritor.mobicontrol.packager.archive;

import com.google.common.base.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import net.quaritor.mobicontrol.util.EnumUtils;

public enum Platform {
    Android,
    ALL;

    @NotNull
    public static Optional<Platform> forName(@Nullable final String name) {
        return EnumUtils.parseEnum(Platform.class, name);
    }
}
