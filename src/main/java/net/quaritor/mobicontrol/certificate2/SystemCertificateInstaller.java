/*
 * Implements CertificateInstaller by launching an activity inside this app with the certificate
 * bytes, alias, type and password as intent extras; enabling and removal return false without
 * doing anything.
 */
package net.quaritor.mobicontrol.certificate2;

import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class SystemCertificateInstaller implements CertificateInstaller {
    private final Context context;
    private final LogDispatcher logger;

    @Inject
    public SystemCertificateInstaller(final Context context, final LogDispatcher logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public boolean installCredential(final String alias, final byte[] certData, final String certType, final String password) {
        logger.debug("[GenericCredentialStorageManager][installCertificate] Starting system activity to install certificate");
        // Installation is handed to this app's own activity that handles this action. true means
        // only that the activity was started. If nothing handles the action, startActivity throws
        // ActivityNotFoundException.
        Intent i = new Intent("net.quaritor.mobicontrol.CERTIFICATE_INSTALL");
        // setPackage keeps the intent from resolving to another app's activity.
        i.setPackage(context.getPackageName());
        i.addCategory("android.intent.category.DEFAULT");
        i.putExtra("alias", alias);
        i.putExtra("data", certData);
        i.putExtra("type", certType);
        i.putExtra("password", password);
        // NEW_TASK is needed because a Context that is not an Activity cannot start an activity
        // without it; CLEAR_TASK, which works only together with NEW_TASK, clears any existing
        // task for that activity first.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
        return true;
    }

    @Override
    public boolean setCredentialEnabled(final String alias, final boolean setEnabled) {
        return false;
    }

    @Override
    public boolean removeCredential(final String alias) {
        return false;
    }
}
