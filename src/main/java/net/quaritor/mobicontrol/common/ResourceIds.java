package net.quaritor.mobicontrol.common;

public final class ResourceIds {}
