/*
 * Reports the Android release string from the build as the MDM version; the result is absent only
 * when the build gives no release string.
 */
package net.quaritor.mobicontrol.model;

import android.os.Build;

import com.google.common.base.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * The version of the device administration API: the Android release.
 */
public class AndroidMdmVersionService implements MdmVersionService {

    @NotNull
    @Override
    public Optional<String> getMdmVersion() {
        return Optional.fromNullable(Build.VERSION.RELEASE);
    }
}
