/*
 * Supplies the MDM version by delegating to MotorolaMxVersionService, so the result, absent or
 * present, is whatever the injected MX version service returns. VendorModelModule binds this class
 * for Motorola devices.
 */
package net.quaritor.mobicontrol.model;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * The version of Motorola's MX extensions, as the device reports it.
 */
public class MotorolaMdmVersionService implements MdmVersionService {
    private final MotorolaMxVersionService mxVersionService;

    @Inject
    public MotorolaMdmVersionService(@NotNull final MotorolaMxVersionService mxVersionService) {
        this.mxVersionService = mxVersionService;
    }

    @NotNull
    @Override
    public Optional<String> getMdmVersion() {
        return mxVersionService.getMxVersion();
    }
}
