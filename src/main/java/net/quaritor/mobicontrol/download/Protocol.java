/*
 * Lists URI schemes by lowercase name; forName looks a name up through EnumUtils and returns the
 * result as an Optional.
 */
package net.quaritor.mobicontrol.download;

import com.google.common.base.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import net.quaritor.mobicontrol.util.EnumUtils;

enum Protocol {

    http, https, ftp, ftps;

    @NotNull
    public static Optional<Protocol> forName(@Nullable String name) {
        return EnumUtils.parseEnum(Protocol.class, name);
    }

}
