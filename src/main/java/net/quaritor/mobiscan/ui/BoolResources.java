package net.quaritor.mobiscan.ui;

/**
 * Resources (all types) in bool namespace.
 */
public final class BoolResources
{
	/*   0x7f0b0000 */	public static int	isTablet	= 2131427328;
}
