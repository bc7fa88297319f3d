/*
 * Stands between an install request and the system installer. It re-issues the intercepted
 * intent's URI and MIME type as an ACTION_VIEW request for a result, and resolves the package name
 * from the "apk" path extra. When that activity returns, it finishes and posts
 * INSTALLATION_UI_CLOSED with the package name on the message bus. The result code is only logged,
 * so the message reports that the dialog closed, not whether installation succeeded.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import javax.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.apk.PackageNameResolver;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

public class GenericAppInstallationActivityProxy extends Activity {
	private static final int REQUEST = 1;
	@Inject
	private LogDispatcher logger;
	@Inject
	private MessageBus messageBus;
	/**
	 * Resolved in onCreate and kept for the message sent from onActivityResult.
	 */
	private String packageName;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Members are injected by hand, so logger and messageBus are null until this line runs.
		BaseApplication.getInjector().injectMembers(this);

		Intent interceptedIntent = getIntent();
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(interceptedIntent.getData(), interceptedIntent.getType());

		String apkFilePath = interceptedIntent.getStringExtra("apk");
		packageName = new PackageNameResolver(getApplicationContext()).resolvePackageName(apkFilePath);

		logger.debug("[GenericAppInstallationActivityProxy][onCreate] Starting system installation dialog");
		startActivityForResult(installIntent, REQUEST);
	}


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// The proxy finishes on any returned result, whatever its request code.
		finish();

		if (requestCode == REQUEST) {
			logger.debugf("[GenericAppInstallationActivityProxy][onActivityResult] Got system installation " +
					"dialog result: %d, %s", resultCode, packageName);

			Bundle bundle = new Bundle();
			bundle.putString("package", packageName);
			messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.appcontrol.INSTALLATION_UI_CLOSED", null, bundle));
		}
	}
}
