/*
 * Callbacks for a trust dialog: yes passes on a certificate, and no passes nothing.
 */
package net.quaritor.ssl;

import java.security.cert.X509Certificate;

/**
 * The user's answer to a trust dialog.
 */
public interface TrustDialogActionListener {
    void onClickYes(X509Certificate certificate);

    void onClickNo();
}
