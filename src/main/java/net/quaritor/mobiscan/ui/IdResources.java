package net.quaritor.mobiscan.ui;

/**
 * Resources (all types) in id namespace.
 */
public final class IdResources
{
}
