/*
 * Certificate installer backed by the LG MDM manager, acting under the admin component.
 */
package net.quaritor.mobicontrol.certificate2;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.lge.mdm.LGMDMManager;

import java.util.List;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Provides certificate management for LG device.
 */
@Singleton
public class LgCredentialStorage implements CertificateInstaller {
    private final LGMDMManager lgManager;
    private final ComponentName adminComponent;
    private final LogDispatcher logger;

    @Inject
    public LgCredentialStorage(@NotNull final LGMDMManager lgManager,
                               @Admin @NotNull final ComponentName adminComponent,
                               @NotNull final LogDispatcher logger) {
        this.lgManager = lgManager;
        this.adminComponent = adminComponent;
        this.logger = logger;
    }

    /**
     * The type decides the file name extension given to the LG manager: PKCS12 becomes alias plus
     * .p12, and any other type alias plus .crt. For example, alias corp with type PKCS12 is
     * installed as corp.p12. A result of 1 counts as success. Even then, the enumerated ids are
     * checked for the alias, but a missing alias only logs a warning and the call still returns
     * true.
     */
    @Override
    public boolean installCredential(final String alias,
                                     final byte[] bytes,
                                     final String type,
                                     final String password) {
        int result = lgManager.installCertificate(adminComponent, bytes, password,
                alias + (type.equals("PKCS12") ? ".p12" : ".crt"));
        if (result == 1 && !lgManager.enumCertificateId(adminComponent).contains(alias)) {
            logger.warningf("[LgCredentialStorageManager][installCertificate] Installation {alias='%s'} reports successful, but list does not contain required alias", alias);
        }
        logger.infof("[LgCredentialStorageManager][installCertificate] Result info for alias=%s: %s", alias, result);
        return result == 1;
    }

    @Override
    public boolean setCredentialEnabled(final String alias, final boolean enabled) {
        lgManager.uninstallCertificate(adminComponent, alias);
        List<String> certificates = lgManager.enumCertificateId(adminComponent);
        return !certificates.contains(alias);
    }

    @Override
    public boolean removeCredential(final String alias) {
        return false;
    }
}
