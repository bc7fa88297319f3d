package net.quaritor.mobiscan.ui;

/**
 * Resources (all types) in array namespace.
 */
public final class ArrayResources
{
	/*   0x7f0a0000 */	public static int	configurations	= 2131361792;
	/*   0x7f0a0001 */	public static int	sdCardActiveStates	= 2131361793;
	/*   0x7f0a0002 */	public static int	sdCardStates	= 2131361794;
	/*   0x7f0a0003 */	public static int	cm_options	= 2131361795;
	/*   0x7f0a0004 */	public static int	wifi_security_list	= 2131361796;
	/*   0x7f0a0005 */	public static int	ac_sort_list_entries	= 2131361797;
	/*   0x7f0a0006 */	public static int	ac_filter_list_entries	= 2131361798;
	/*   0x7f0a0007 */	public static int	cm_sort_list_entries	= 2131361799;
	/*   0x7f0a0008 */	public static int	cm_filter_list_entries	= 2131361800;
}
