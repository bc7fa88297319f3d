package net.quaritor.mobicontrol.model;

import com.google.common.base.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the version of the device management API the device offers.
 */
public interface MdmVersionService {

    /**
     * @return the version, or absent when the device does not tell it
     */
    @NotNull
    Optional<String> getMdmVersion();
}
