package net.quaritor.mobicontrol.common;

public final class FeatureFlags {
    public static final boolean ENABLED = true;
}
