package net.quaritor.mobicontrol.ui;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Runs the platform's own tab host in place of the host's stand-in, which tells its listener of
 * every selection (the platform only of a change, which the device details tabs rely on) and has
 * no tab widget.
 */
@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup {
    /**
     * The platform's tab specs, which the platform's tab host reads.
     */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
