package net.quaritor.mobicontrol.common;

/** Attribute resource ids (none defined). */
public final class AttrRes {}
