package net.quaritor.mobiscan.ui;

/**
 * Resources (all types) in layout namespace.
 */
public final class LayoutResources
{
}
