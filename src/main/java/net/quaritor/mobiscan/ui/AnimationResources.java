package net.quaritor.mobiscan.ui;

/**
 * Resources (all types) in animation namespace.
 */
public final class AnimationResources
{
	/*   0x7f040000 */	public static int	flip	= 2130968576;
	/*   0x7f040001 */	public static int	flip_back	= 2130968577;
	/*   0x7f040002 */	public static int	infinite_rotation	= 2130968578;
	/*   0x7f040003 */	public static int	slide_in_left	= 2130968579;
	/*   0x7f040004 */	public static int	slide_in_right	= 2130968580;
	/*   0x7f040005 */	public static int	slide_in_right_fast	= 2130968581;
	/*   0x7f040006 */	public static int	slide_out_left	= 2130968582;
	/*   0x7f040007 */	public static int	slide_out_left_fast	= 2130968583;
	/*   0x7f040008 */	public static int	slide_out_right	= 2130968584;
}
