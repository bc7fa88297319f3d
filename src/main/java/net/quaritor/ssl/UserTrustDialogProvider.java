/*
 * Builds the certificate trust prompt for a host and a validation error type, and passes on the
 * user's answer. get() inflates the prompt layout and fills its message from the error type and
 * host name. Yes passes the held certificate to the action listener; No and cancel call its
 * no-handler. Each of these three dismisses the dialog and posts an agent-certificate message,
 * success or failed, on the message bus. A fourth button opens a second dialog whose text comes
 * from getCertDetailsString, which reads subject, issuer, serial, validity dates and SHA-1
 * fingerprint from the held certificate.
 */
package net.quaritor.ssl;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Provider;

import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.certificate2.CertificateUtils;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.ui.dialog.SafeDialog;
import net.quaritor.mobicontrol.util.StringUtils;

/**
 * Dialog builds a pop up, trust user warning dialog
 */
public class UserTrustDialogProvider implements Provider<SafeDialog> {

    /**
     * Receives the user's decision: onClickYes gets the held certificate, while both No and cancel
     * call onClickNo.
     */
    final TrustDialogActionListener action;

    final X509Certificate cert;

    private final String hostName;

    private final Activity activity;

    private final CertificateValidationErrorType certificateValidationErrorType;

    /**
     * Numerator and denominator of the three-quarter ratio that getDialogMinimumWidth applies to
     * the screen width.
     */
    private static final int TREE_PARTS = 3;
    private static final int FOUR_PARTS = 4;

    final MessageBus messageBus;
    final LogDispatcher logger;

    public UserTrustDialogProvider(final TrustDialogActionListener action, final X509Certificate certificate,
                                   final String host, final Activity activity, final CertificateValidationErrorType certificateValidationErrorType,  final MessageBus messageBus,
                                   final LogDispatcher logger) {
        this.action = action;
        this.cert = certificate;
        this.hostName = host;
        this.activity = activity;
        this.certificateValidationErrorType = certificateValidationErrorType;
        this.messageBus = messageBus;
        this.logger = logger;
    }

    @Override
    public SafeDialog get() {
        // Both this prompt and the details dialog wrap the activity in the platform's translucent,
        // title-less theme.
        final SafeDialog.Builder builder = new SafeDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Translucent_NoTitleBar));
         builder.setTitle(activity.getString(StringResourceIds.security_certificate));

        final View view = View.inflate(activity, Layout.user_trust_dialog, null);
        // Despite its name, this holds the display width in pixels, and the prompt is kept at
        // least three quarters of it wide.
        final int orientation = activity.getResources().getDisplayMetrics().widthPixels;
        view.setMinimumWidth(getDialogMinimumWidth(orientation));
        builder.setView(view);

        // The dialog is created before the listeners are set so they can capture it and dismiss
        // it; the buttons live in the inflated view, so they can still be wired after create().
        final SafeDialog dialog = builder.create();

        // Cancelling, for example with the back button, is handled exactly like pressing No: the
        // listener hears no and a failed result is posted.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface cancelledDialog) {
                logger.debug("[TrustDialogManager][doShowUserTrustPromtp] clicked back button");
                action.onClickNo();
                dialog.dismiss();
                messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.AGENT_CERTIFICATE", "failed"));
            }
        });


        final TextView tv = (TextView) view.findViewById(Id.message);
        // The error type chooses the string resource and the host name fills its format argument,
        // so each error type can word the warning differently.
        tv.setText(activity.getString(certificateValidationErrorType.getStringResourceId(), hostName));

        view.findViewById(Id.btn_yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                logger.debug("[TrustDialogManager][doShowUserTrustPrompt] clicked yes, storing cert");
                // The listener is called before the dialog is dismissed and before the success
                // message is posted.
                action.onClickYes(cert);
                dialog.dismiss();
                messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.AGENT_CERTIFICATE", "success"));
            }
        });
        view.findViewById(Id.btn_no).setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                logger.debug("[TrustDialogManager][doShowUserTrustPromtp] clicked no");
                action.onClickNo();
                dialog.dismiss();
                messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.AGENT_CERTIFICATE", "failed"));
            }
        });

        // Opens a separate details dialog on top, while this prompt stays open and still waits for
        // Yes or No.
        view.findViewById(Id.btn_show_certificate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                logger.debug("[TrustDialogManager] clicked show certificate, showing cert details");
                onClickShowCertificate();
            }
        });

        return dialog;
    }

    /**
     * Assembles the details text in a fixed order: the issued-to block (CN, O, OU) followed by the
     * serial number, the issued-by block without a serial, the not-before and not-after dates,
     * then the SHA-1 fingerprint as hex. If SHA-1 is not available, the error is logged and the
     * text ends after the fingerprint heading.
     */
    @ApiMarker
    String getCertDetailsString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(activity.getString(StringResourceIds.issued_to));

        appendCommonNameAndOrgAndOrgUnit(sb, cert.getSubjectDN());
        // The serial number sits inside the subject block, before the issued-by heading.
        serialNumber(cert, sb);

        sb.append(activity.getString(StringResourceIds.issued_by));
        appendCommonNameAndOrgAndOrgUnit(sb, cert.getIssuerDN());

        sb.append(activity.getString(StringResourceIds.validity));
        sb.append(activity.getString(StringResourceIds.issued_on));
        sb.append(cert.getNotBefore()).append("\n");
        sb.append(activity.getString(StringResourceIds.expires_on));
        sb.append(cert.getNotAfter()).append("\n\n");

        sb.append(activity.getString(StringResourceIds.fingerprints)).append("\n\n");
        try {
            sb.append(activity.getString(StringResourceIds.sha_fingerpring));
            sb.append(StringUtils.toHex(CertificateUtils.sha1(getEncodedCert(cert))));
        } catch (final NoSuchAlgorithmException e) {
            logger.errorf("Error getting SHA-1 Fingerprint for Cert: " + cert.toString());
        }

        return sb.toString();
    }
    
    /**
     * Integer arithmetic rounds down: a width of 1080 gives 3240 / 4 = 810, and 1001 gives 3003 /
     * 4 = 750.
     */
    private static int getDialogMinimumWidth(final int orientation) {
		return (orientation * TREE_PARTS) / FOUR_PARTS;
    }

    private void appendCommonNameAndOrgAndOrgUnit(StringBuilder sb, Principal p) {
        commonName(sb, p);
        organizationAndUnit(sb, p);
    }

    private void serialNumber(X509Certificate cert, StringBuilder sb) {
        sb.append(activity.getString(StringResourceIds.serial_number));
        // Printed in base 16 without leading zeros or separators, so serial 255 shows as ff.
        sb.append(cert.getSerialNumber().toString(16)).append("\n\n");
    }

    private void organizationAndUnit(StringBuilder sb, Principal p) {
        // Both lookups parse the principal's string form, and getRdnValues is given the attribute
        // key, O or OU.
        sb.append(activity.getString(StringResourceIds.organization)).append(
                CertificateUtils.getRdnValues(p.toString(), "O")).append(
                "\n\n");
        sb.append(activity.getString(StringResourceIds.organization_unit)).append(
                CertificateUtils.getRdnValues(p.toString(), "OU")).append(
                "\n\n");
    }

    private void commonName(StringBuilder sb, Principal p) {
        sb.append(activity.getString(StringResourceIds.common_name));
        sb.append(CertificateUtils.getDisplayName(p.toString())).append("\n\n");
    }

    /**
     * Rebuilds the details text on each click, so the values shown come from the cert field at
     * that moment; OK only dismisses this details dialog.
     */
    final void onClickShowCertificate() {
        SafeDialog.Builder builder = new SafeDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Translucent_NoTitleBar));

        builder.setTitle(activity.getString(StringResourceIds.security_certificate));
        builder.setMessage(getCertDetailsString());

        builder.setPositiveButton(StringResourceIds.messagebox_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logger.debug("[TrustDialogManager][onclickShowCert] clicked yes, storing cert");
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Returns the certificate's DER encoding; on CertificateEncodingException the failure is
     * logged and an empty array is returned instead of throwing.
     */
    private byte[] getEncodedCert(X509Certificate certificate) {
        byte[] cData = new byte[0];
        try {
            cData = certificate.getEncoded();
        } catch (CertificateEncodingException e) {
        	logger.errorWithCause("[TrustDialogManager][getEncodedCert]Error occured", e);
        }
        return cData;
    }
}
