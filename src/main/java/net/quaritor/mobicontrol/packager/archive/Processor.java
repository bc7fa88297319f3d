/*
 * Processor types a package header may name; forName turns a header string into an Optional
 * constant through EnumUtils.
 */
package net.quaritor.mobicontrol.packager.archive;

import com.google.common.base.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import net.quaritor.mobicontrol.util.EnumUtils;

public enum Processor {
    ARM,
    X86,
    ALL;

    @NotNull
    public static Optional<Processor> forName(@Nullable final String name) {
        return EnumUtils.parseEnum(Processor.class, name);
    }
}
