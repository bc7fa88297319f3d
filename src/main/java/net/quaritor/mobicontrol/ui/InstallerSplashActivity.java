/*
 * Splash screen that runs the installer startup sequence and closes itself when that sequence
 * reports ready. The controller is created in onCreate, started in onPostCreate once creation is
 * complete and stopped in onStop, while onReady, the listener callback, finishes the activity.
 */
package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import net.quaritor.mobicontrol.agent.startup.StartupController;
import net.quaritor.mobicontrol.agent.startup.StartupListener;
import net.quaritor.mobicontrol.installer2.InstallerStartupController;

public class InstallerSplashActivity extends Activity implements StartupListener {
	private StartupController startupController;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Log.d("soti", "[ui][InstallerSplashActivity][onCreate] - start");

		super.onCreate(savedInstanceState);

		// Remove animation on switching activities
		this.overridePendingTransition(0, 0);
		// The activity serves both as the context and as the StartupListener that receives
		// onReady.
		startupController = new InstallerStartupController(this, this);

		Log.d("soti", "[ui][InstallerSplashActivity][onCreate] - end");
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		startupController.start();
	}

	@Override
	public void onReady() {
		Log.d("soti", "[InstallerSplashActivity][onReady] Finishing splash activity");
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Also runs after onReady has finished the activity, so the controller is stopped in that
		// case too.
		startupController.stop();
		// Remove animation on switching activities
		this.overridePendingTransition(0, 0);
	}

	public InstallerStartupController getController() {
		// The cast holds because onCreate assigns an InstallerStartupController; before onCreate
		// the field is null.
		return (InstallerStartupController) startupController;
	}
}
