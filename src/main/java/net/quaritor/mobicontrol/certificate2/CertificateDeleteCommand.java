/*
 * Script command that deletes a certificate by issuer and serial number. It reads both values from
 * option pairs, requires each to be non-empty, and tries the client certificate storage before the
 * certificate processor; missing values are logged and give a failed result.
 */
package net.quaritor.mobicontrol.certificate2;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.certificate.ClientCertificateStorage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.util.StringUtils;

/**
 * Script command for deleting certificates
 */
public class CertificateDeleteCommand implements Command {
    public static final String COMMAND_NAME = "certdelete";
    private static final String ISSUER_OPTION = "-issuer";
    private static final String SERIAL_OPTION = "-sn";

    private final CertificateProcessor processor;
    private final ClientCertificateStorage certificateChecker;
    private final LogDispatcher logger;
    
    @Inject
    CertificateDeleteCommand(CertificateProcessor processor, ClientCertificateStorage certificateChecker, LogDispatcher logger) {
        this.processor = processor;
        this.certificateChecker = certificateChecker;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(String[] args) {
        String sn = null;
        String issuer = null;

        // Two tokens pass this check but still fail below, since they hold only one option and its
        // value.
        if (args.length < 2) {
            logger.errorf("%s command expects two parameters: -issuer <issuer CN> -sn <serial number>", COMMAND_NAME);
            return CommandResult.failed();
        } else {
            // Options match case-insensitively; other tokens are skipped, and an option in the
            // last position is ignored because no value follows it.
            for (int i = 0; i < args.length; i++) {
                if (ISSUER_OPTION.equalsIgnoreCase(args[i]) && i + 1 < args.length) {
                    
                    i++;
                    issuer = StringUtils.unquote(args[i]);
                    
                } else if (SERIAL_OPTION.equalsIgnoreCase(args[i]) && i + 1 < args.length) {
                    
                    i++; 
                    sn = args[i];
                    
                }
            }

            if (!TextUtils.isEmpty(issuer) && !TextUtils.isEmpty(sn)) {
                // The processor is asked only if the client storage did not delete it; its result
                // is not checked, so the command succeeds whenever both values were set.
                if (!certificateChecker.deleteClientCertificate(issuer, sn)) {
                    processor.removeCertificate(issuer, sn);
                }

                return CommandResult.ok();
            } else {
                logger.errorf("Certificate issuer CN or serial number are not set");
                return CommandResult.failed();
            }
        }
    }
}
