package net.quaritor.mobiscan.ui;

/**
 * Resources (all types) in dimen namespace.
 */
public final class DimenResources
{
	/*   0x7f090000 */	public static int	list_icon_size	= 2131296256;
	/*   0x7f090001 */	public static int	sash_text_size	= 2131296257;
	/*   0x7f090002 */	public static int	sash_offset	= 2131296258;
	/*   0x7f090003 */	public static int	kickoff_padding	= 2131296259;
	/*   0x7f090004 */	public static int	large_padding	= 2131296260;
	/*   0x7f090005 */	public static int	medium_padding	= 2131296261;
	/*   0x7f090006 */	public static int	small_padding	= 2131296262;
}
