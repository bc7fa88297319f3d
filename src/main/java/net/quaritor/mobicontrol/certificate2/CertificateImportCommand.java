/*
 * Script command that imports a certificate file either into the client certificate storage or
 * through the certificate processor. execute parses option pairs, resolves tokens in the file
 * path, and fills in defaults for import type, certificate type and password. It then waits two
 * seconds and routes by the storage option: MY_STORE goes to installClientCertificate, anything
 * else reads the file bytes and goes to installCertificate. Errors are logged and turned into a
 * failed result.
 */
package net.quaritor.mobicontrol.certificate2;

import android.text.TextUtils;

import com.google.inject.Inject;

import java.util.Locale;

import net.quaritor.mobicontrol.certificate.CallerVerificationException;
import net.quaritor.mobicontrol.certificate.ClientCertificateStorage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.ScriptCommandAnnotation;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;
import net.quaritor.mobicontrol.util.StringUtils;

/**
 * Script command for importing certificates to the client certificate store or the certificate processor.
 */
@ScriptCommandAnnotation
public class CertificateImportCommand implements Command {

    public static final String COMMAND_NAME = "certimport";
    private static final String MY_STORE = "MY";
    private static final String DEFAULT_PASSWORD = "SOTI";
    private static final long IMPORT_DELAY_MS = 2000;

    private static final String CERT_OPTION = "-cert";
    private static final String CERT_TYPE_OPTION = "-ctype";
    private static final String PASSWORD_OPTION = "-pwd";
    private static final String ITYPE_OPTION = "-itype";
    private static final String STORAGE_OPTION = "-storage";

    private final Environment2 fileResolver;
    private final FileSystem fileReader;
    private final CertificateProcessor processor;
    private final ClientCertificateStorage store;
    private final LogDispatcher logger;

    /**
     * @param fileResolver    environment layer
     * @param fileReader      system layer for reading files
     * @param processor       certificate processor
     * @param store           client certificate store
     * @param logger          logger
     */
    @Inject
    CertificateImportCommand(Environment2 fileResolver,
                             FileSystem fileReader,
                             CertificateProcessor processor,
                             ClientCertificateStorage store,
                             LogDispatcher logger) {
        this.fileResolver = fileResolver;
        this.fileReader = fileReader;
        this.processor = processor;
        this.store = store;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(String[] args) {
        String certPath = null;
        String type = null;
        String storage = null;
        String password = null;
        String iType = null;

        // Two tokens is the minimum for a single option pair; whether a path and a usable type are
        // present is checked only after parsing.
        if (args.length < 2) {
            logger.errorf("[cert]%s command expects at least two parameters: -cert <filepath>  -ctype <p12|cert> "
                    + "[-pwd <pkcs password>] [-itype <silent|ui>] [-storage MY]");
            return CommandResult.failed();
        } else {
            for (int i = 0; i < args.length; i++) {
                String cmd = args[i];
                // An option in the final position would make the i++ below read past the array, so
                // it fails here; an option whose value is another option name still consumes that
                // name as its value.
                if (i == args.length - 1 && isOption(cmd)) {
                    logger.errorf("[cert]Option %s has no value", cmd);
                    return CommandResult.failed();
                }
                // Each recognised option advances i so its value is not scanned as a token;
                // unrecognised tokens are skipped, and a repeated option keeps its last value.
                if (CERT_OPTION.equalsIgnoreCase(cmd)) {
                    i++;
                    String unquotedPath = StringUtils.unquote(args[i]);
                    certPath = fileResolver.resolveTokens(unquotedPath);
                } else if (CERT_TYPE_OPTION.equalsIgnoreCase(cmd)) {
                    i++;
                    type = args[i];
                } else if (PASSWORD_OPTION.equalsIgnoreCase(cmd)) {
                    i++;
                    password = args[i];
                } else if (ITYPE_OPTION.equalsIgnoreCase(cmd)) {
                    i++;
                    // Any value other than silent, in any case, becomes ui.
                    if ("silent".equalsIgnoreCase(args[i])) {
                        iType = "silent";
                    } else {
                        iType = "ui";
                    }
                } else if (STORAGE_OPTION.equalsIgnoreCase(cmd)) {
                    i++;
                    storage = args[i];
                }
            }
            // With no -itype the import defaults to silent.
            if (TextUtils.isEmpty(iType)) {
                iType = "silent";
            }
            // Example: a resolved path ending in .P12 with no -ctype lowercases to end in p12 and
            // yields PKCS12; a path ending in none of the four suffixes leaves type null and fails
            // below.
            if (type == null && certPath != null) {
                // if no explicit type given by caller Extract type from cert file extension
                String certPathInLowerCase = certPath.toLowerCase(Locale.ENGLISH);

                if (certPathInLowerCase.endsWith("cer")
                        || certPathInLowerCase.endsWith("crt")) {
                    type = "CERT";
                } else if (certPathInLowerCase.endsWith("pfx")
                        || certPathInLowerCase.endsWith("p12")) {
                    type = "PKCS12";
                }
            }

            if (certPath == null || type == null) {
                logger.errorf("[cert]Certificate filename or path are not set");
                return CommandResult.failed();
            } else {
                // Without -pwd, DEFAULT_PASSWORD is used for both PKCS12 files and plain
                // certificates.
                if (password == null) {
                    password = DEFAULT_PASSWORD;
                }

                // The pause blocks the calling thread for IMPORT_DELAY_MS; an interrupt only logs
                // a warning and the import continues.
                try {
                    // Short delay before the certificate installation
                    Thread.sleep(IMPORT_DELAY_MS);
                } catch (InterruptedException e) {
                    logger.warning("[ImportCertificateCommand][execute] Failed to wait before cert installation");
                }

                // The storage value is compared case-insensitively and may be null; the client
                // store path does not use type or iType.
                if (MY_STORE.equalsIgnoreCase(storage)) {
                    return installClientCertificate(certPath, password);
                } else {
                    return installCertificate(certPath, type, password, iType);
                }
            }
        }
    }

    /**
     * True for any of the five option names, case-insensitively; used only for the last-token
     * check.
     */
    private static boolean isOption(String token) {
        return CERT_OPTION.equalsIgnoreCase(token) || CERT_TYPE_OPTION.equalsIgnoreCase(token)
                || PASSWORD_OPTION.equalsIgnoreCase(token) || ITYPE_OPTION.equalsIgnoreCase(token)
                || STORAGE_OPTION.equalsIgnoreCase(token);
    }

    /**
     * CallerVerificationException is the only failure caught here; anything else the store throws
     * propagates out of execute.
     */
    private CommandResult installClientCertificate(final String certPath, final String password) {
        try {
            store.setClientCertificate(certPath, password);
            return CommandResult.ok();
        } catch (CallerVerificationException e) {
            logger.errorWithCause("[ImportCertificateCommand][installClientCertificate] Failed to install client certificate", e);
            return CommandResult.failed();
        }
    }

    private CommandResult installCertificate(final String certPath, final String type, final String password, final String iType) {
        try {
            // The resolved path is also passed as the alias; a read failure or any exception from
            // the processor lands in the catch and gives a failed result.
            byte[] certData = fileReader.readBytes(certPath);
            logger.debugf("[cert]Importing CERT %s start", certPath);
            boolean success = processor.installCertificate(certPath, certData, type, password, iType);
            if (!success) {
                logger.errorf("[cert][ImportCertificateCommand][execute] Failed to import certificate %s", certPath);
            }
            logger.debugf("[cert]Importing CERT %s end", certPath);
            return success ? CommandResult.ok() : CommandResult.failed();
        } catch (Exception ex) {
            logger.errorWithCause("[cert]Failed installing certificate", ex);
            return CommandResult.failed();
        }
    }
}
