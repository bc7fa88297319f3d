/*
 * Spinner adapter for DeviceModel lists that labels each entry with the model's toString text.
 */
package net.quaritor.mobicontrol.ui;

import android.content.Context;

import java.util.List;

import net.quaritor.mobicontrol.model.DeviceModel;

class MdmSpinnerAdapter extends BaseApiSpinnerAdapter<DeviceModel> {

	MdmSpinnerAdapter(final Context context, final List<DeviceModel> objects, final int textViewResourceId) {
		super(context, objects, textViewResourceId);
	}

	@Override
	protected String getItemStringRepresentation(final DeviceModel obj) {
		return obj.toString();
	}
}
