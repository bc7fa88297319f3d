/*
 * Answers a trust dialog: yes sends the user to the system date and time settings and ignores the
 * certificate, and no does nothing.
 */
package net.quaritor.ssl;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import java.security.cert.X509Certificate;

/**
 * Opens the date settings when the user agrees to correct the device's date.
 */
public class ConfigureSettingsListener implements TrustDialogActionListener {
    private final Activity activity;

    public ConfigureSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickYes(X509Certificate certificate) {
        // Started from the activity given at construction, so the settings screen opens over it
        // and needs no new-task flag.
        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }

    @Override
    public void onClickNo() {
    }
}
