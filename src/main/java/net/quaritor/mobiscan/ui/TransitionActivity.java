/*
 * Starts the activity for the action named in the launching intent's extras, flagged to return
 * quickly, then closes itself.
 */
package net.quaritor.mobiscan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TransitionActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(null);
		String action = getIntent().getExtras().getString("action");
		android.util.Log.d("Following action was received", action);
		Intent iMC = new Intent(action);
		iMC.addCategory(Intent.CATEGORY_DEFAULT);
		iMC.putExtra("return_asap", true);
		startActivity(iMC);
		// Finishing keeps this activity off the back stack.
		finish();
	}
}
