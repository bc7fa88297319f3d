/*
 * Turns a titled item into a list row by inflating the device configuration item layout and
 * writing the title into it.
 */
package net.quaritor.mobicontrol.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.ui.views.Item;

public class SupportItem extends Item {

    public SupportItem(String title) {
        super(title);
    }
    
    public View inflate(LayoutInflater inflater) {
        // Inflated with no parent root, so the layout root's layout_ attributes are not applied.
        View result = inflater.inflate(Layout.device_configuration_list_item, null);

        ((TextView)result.findViewById(Id.list_item_entry_title)).setText(getTitle());
        return result;    	
    }
}
