/*
 * Does the file work for MDM XML installs. It signs a file with an RSA key loaded from the app
 * assets, writes or moves artifacts into the auto-import folder and fills a certificate XML
 * template. After an install it backs up the result file the device leaves in that folder and
 * judges it. Signing returns null on any key, security or I/O failure, and the installer then
 * deploys nothing. Success is decided by searching the timestamped backup's text for known error
 * words.
 */
package net.quaritor.mobicontrol.xmlapi;

import android.content.Context;

import com.google.inject.Inject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;
import net.quaritor.mobicontrol.util.FilePermission;
import net.quaritor.mobicontrol.util.StreamUtils;

import org.jetbrains.annotations.Nullable;

public class MdmXmlHelper {

	static final String MOTO_PARSE_FILE_NAME = "proxySettingsResults.xml";
	static final String MOTO_MDM_RESULTS_FILE_NAME = "Results.xml";

	/**
	 * Plain case-sensitive substring matches: any result text containing one of these counts as
	 * failure. The first entry also serves as the default text when no backup could be read.
	 */
	private static final String[] MOTO_MDM_RESULTS_ERRORS = {"Failed", "Invalid", "Not Found", "ERROR"};
	private static final String SIGN_ALGORITHM = "SHA1withRSA";
	private static final String ASSETS_CERT_XML_TEMPLATE = "certificate.xml";
	private static final String TEMPLATE_FILE_FROM_DS = "certificate_template.xml";
	private static final String MOTO_AUTO_INSTALL_FOLDER = "/enterprise/device/settings/mdm/autoimport/";
	private static final String DEFAULT_ENCODING = "UTF-8";
	private static final String PRIVATE_KEY_TYPE = "RSA";
	private static final String ASSETS_MASTER_KEY = "masterKey.der";
	private static final String CERTIFICATE_FILE_MATCHER = "@certPath";
	private static final String CERTIFICATE_ALIAS_MATCHER = "@certAlias";
	/**
	 * Pattern inserted between a result file's base name and its extension by getBackupFileName.
	 */
	private static final String RESULT_FILE_TIME_STAMP = "-yyyy-MM-dd_hh-mm-ss";

	private final Context context;
	private final Environment2 environment;
    private final LogDispatcher logger;
	private final FileSystem fileSystem;

	@Inject
	public MdmXmlHelper(final Context context, final FileSystem fileSystem, final Environment2 environment, final LogDispatcher logger) {
		this.context = context;
		this.environment = environment;
		this.logger = logger;
		this.fileSystem = fileSystem;
	}

	/**
	 * Deploy the MDM configuration XML files based on {@link MotoMdmXmlArtifacts}
	 *
	 * @param    file to deploy
	 * @param    artefacts the type of artifact (original xml file or linked with signature)
	 * @param    needDeleteOrigin to delete file after deployment if needed
	 */
	public void deployMdmArtifacts(File file, MotoMdmXmlArtifacts artefacts, boolean needDeleteOrigin) {

        // A null file is skipped without logging.
        if(file != null){
            // An empty linked-XML name selects a text copy under the target name; otherwise the
            // file is moved, which always deletes the source whatever needDeleteOrigin says.
            if (artefacts.getLinkedXml().isEmpty()) {
                try {
                    String mdmConfigXml = StreamUtils.readString(new FileInputStream(file), DEFAULT_ENCODING);
                    File targetFile = new File(MOTO_AUTO_INSTALL_FOLDER + artefacts.getTargetName());
                    BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(targetFile));
                    try {
                        bufferedWriter.write(mdmConfigXml);
                        bufferedWriter.flush();
                        fileSystem.grantPermissions(targetFile, FilePermission.RWU_RWG_RWO);
                    } finally {
                        bufferedWriter.close();
                        // Deletion sits in finally, so with needDeleteOrigin set the origin is
                        // removed even when the write or permission grant throws.
                        if (needDeleteOrigin) {
                            file.delete();
                        }
                    }
                } catch (IOException e) {
                    logger.errorf("[%s]|[deployMdmArtifacts] failed with error: %s", getClass(), e);
                }
            } else {
                try {
                    moveFile(file, new File(MOTO_AUTO_INSTALL_FOLDER + artefacts.getTargetName()));
                } catch (IOException e) {
                    logger.errorf("[%s]|[deployMdmArtifacts] failed with error: %s", getClass(), e);
                }
            }
        }

	}

	private void moveFile(File src, File dst) throws IOException {

		// Copy then delete rather than rename; if the copy throws, the source stays in place.
		fileSystem.copyFile(src.getPath(), dst.getPath());           // copy file
        fileSystem.grantPermissions(dst, FilePermission.RWU_RWG_RWO);
		src.delete();
	}

	/**
	 * Handle Moto MDM installation result
	 * @param resultFileName Moto xml-configuration installation result,
	 *                       it can be {@link #MOTO_MDM_RESULTS_FILE_NAME} or {@link #MOTO_PARSE_FILE_NAME} file
	 *
	 * @return {@code true} in case of xml-configuration installation was successful and vice versa
	 */
    public boolean handleInstallationResult(final String resultFileName, @Nullable final String outFolder) {
        // A failed or skipped backup yields null, which parseResult reads as failure.
        File backup = backupResult(resultFileName, getOutFolder(outFolder));
        return parseResult(backup);
    }

	private String getOutFolder(final String outFolder) {
        // A null, empty or non-directory folder falls back to environment.getDataPath().
        if (outFolder == null || outFolder.isEmpty() || !new File(outFolder).isDirectory()) {
            return environment.getDataPath();
        }
        return outFolder;
    }

	/**
	 * Generate the certificate xml based on {see MDM XML schema}
	 *
	 * @param    certPath - the full certificate path (include file name)
     * @param    certAlias - the certificate alias
	 * @return the new certificate xml file
	 */
	public File generateCertificateXml(String certPath, String certAlias) {

		File certificateXml;
		BufferedWriter bufferedWriter;
		try {
			String xmlTemplate = getXmlTemplate();
			// replaceAll treats the matcher as a regular expression and the path and alias as
			// replacement patterns, so a '$' or backslash in either is interpreted rather than
			// copied.
			xmlTemplate = xmlTemplate.replaceAll(CERTIFICATE_FILE_MATCHER, certPath);
            xmlTemplate = xmlTemplate.replaceAll(CERTIFICATE_ALIAS_MATCHER, certAlias);
			certificateXml = fileSystem.createTempFile(environment.getTmpPath());
			bufferedWriter = new BufferedWriter(new FileWriter(certificateXml));
			try {
				bufferedWriter.write(xmlTemplate);
				bufferedWriter.flush();
			} catch (Throwable e) {
				// On a write failure the writer is closed here and the error rethrown to the outer
				// catch, which returns null; on success it is closed below.
				bufferedWriter.close();
				throw e;
			}
		} catch (Exception e) {
			logger.errorf("[%s]|[generateCertificateXml] failed with error: %s", getClass(), e);
			return null;
		}
		try {
			bufferedWriter.close();
		} catch (Exception e) {
			// A failing close is only logged, and the written file is still returned.
			logger.errorf("[%s]|[generateCertificateXml] failed with error: %s", getClass(), e);
		}

		return certificateXml;
	}

	/**
	 * Sign mdm xml with secure asset
	 *
	 * @param    file mdm configuration xml or certificate-xml
	 * @return the signed with security assets mdm file
	 */
	public File signMdmXml(File file) {

		// Stays null when the key cannot be loaded, so a missing key gives the same result as a
		// signing error.
		File signFile = null;
		PKCS8EncodedKeySpec encodedKeySpec = loadPrivateKey();

		if (encodedKeySpec != null) {
			FileOutputStream fileOutputStream;
			try {
				// generate Private
				KeyFactory keyFactory = KeyFactory.getInstance(PRIVATE_KEY_TYPE);
				RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory.generatePrivate(encodedKeySpec);

				// init signature
				Signature singature = Signature.getInstance(SIGN_ALGORITHM);
				singature.initSign(privateKey);

				// read xml to match
				byte[] input = fileSystem.readBytes(file.getPath());
				// The whole file is read into memory and signed as raw bytes, so any later change
				// to the file no longer matches the signature.
				singature.update(input);

				// sign contents
				byte[] signInput = singature.sign();

				//write to file
				signFile = fileSystem.createTempFile(environment.getTmpPath());
				// The returned temp file holds only the signature bytes, not the XML.
				fileOutputStream = new FileOutputStream(signFile);
				try {
					fileOutputStream.write(signInput);
					fileOutputStream.flush();
				} catch (Throwable e) {
					fileOutputStream.close();
					throw e;
				}
			} catch (GeneralSecurityException e) {
				logger.errorf("[%s]|[signMdmXml] failed with security error: %s", getClass(), e);
				return null;
			} catch (IOException e) {
				logger.errorf("[%s]|[signMdmXml] failed with I/O error: %s", getClass(), e);
				return null;
			}
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				logger.errorf("[%s]|[signMdmXml] failed with I/O error: %s", getClass(), e);
			}
		}

		return signFile;
	}

	private PKCS8EncodedKeySpec loadPrivateKey() {

		PKCS8EncodedKeySpec encodedKeySpec = null;

		try {
			File masterKey = fileSystem.createTempFile(environment.getTmpPath());
			InputStream inputStream = context.getResources().getAssets().open(ASSETS_MASTER_KEY);
			if (inputStream != null) {
				StreamUtils.copyStream(inputStream, new FileOutputStream(masterKey));
			}
			// The buffer is sized from the copied temp file's length; an empty copy reads nothing,
			// and the spec stays null.
			byte[] privKeyByteArray = new byte[(int) masterKey.length()];
			FileInputStream fis = new FileInputStream(masterKey);

			try {
				if (fis.read(privKeyByteArray) > 0) {
					encodedKeySpec = new PKCS8EncodedKeySpec(privKeyByteArray);
				}
			} finally {
				fis.close();
				// The temp copy of the key is deleted in finally, whether or not the read
				// succeeded.
				masterKey.delete();
			}
		} catch (IOException e) {
			logger.errorf("[%s]|[loadPrivateKey] failed with error: %s", getClass(), e);
		}

		return encodedKeySpec;
	}

	private String getXmlTemplate() throws IOException {

		String xmlTemplate = "";

		// A template in the data path overrides the bundled asset; the two strings are joined
		// directly, so the data path must end in a separator for this file to be found.
		File xmlFromDs = new File(environment.getDataPath() + TEMPLATE_FILE_FROM_DS);
		InputStream inputStream;
		if (xmlFromDs.exists()) {
			inputStream = new FileInputStream(xmlFromDs);
		} else {
			inputStream = context.getResources().getAssets().open(ASSETS_CERT_XML_TEMPLATE);
		}
		if (inputStream != null) {
			xmlTemplate = StreamUtils.readString(inputStream, DEFAULT_ENCODING);
		}

		return xmlTemplate;
	}

	private boolean parseResult(File respFile) {

        // Defaults to the first error word so a null backup or unreadable file counts as failure:
        // with no backup, "Failed" contains "Failed" and the method returns false.
        String resultMatcher = MOTO_MDM_RESULTS_ERRORS[0];
        if (respFile != null) {
            try {
                resultMatcher = StreamUtils.readString(new FileInputStream(respFile), DEFAULT_ENCODING);
            } catch (IOException e) {
                logger.errorf("[%s]|[readResult] failed with error: %s", getClass(), e);
            }
        }

		for (String errorCode : MOTO_MDM_RESULTS_ERRORS) {
			if (resultMatcher.contains(errorCode)) {
				return false;
			}
		}

		return true;
	}

	private File backupResult(final String respFileName, final String outFolder) {

        // The result is always read from the auto-import folder; only the backup location varies.
        String respFilePath = MOTO_AUTO_INSTALL_FOLDER + respFileName;
        if (outFolder != null) {
            File backupFolder = new File(outFolder);
            if (backupFolder.exists() && backupFolder.isDirectory()) {
                try {
                    File backupFile = new File(backupFolder.getPath(), getBackupFileName(respFileName));
                    fileSystem.copyFile(respFilePath, backupFile.getPath());           // copy file
                    fileSystem.grantPermissions(backupFile, FilePermission.RWU_RWG_RWO);
                    return backupFile;
                } catch (IOException e) {
                    logger.errorf("[%s]|[backupResult] failed with error: %s", getClass(), e);
                }
            }
        }

		return null;
	}

	private String getBackupFileName(String fileName) {

		SimpleDateFormat dateFormat = new SimpleDateFormat(RESULT_FILE_TIME_STAMP);
		Calendar cal = Calendar.getInstance();
		// Splits at the first dot: Results.xml becomes "Results" plus the timestamp plus ".xml". A
		// name with no dot makes indexOf return -1 and substring throw, so names must carry an
		// extension, as both result constants do.
		return fileName.substring(0, fileName.indexOf('.')) + dateFormat.format(cal.getTime()) + fileName.substring(fileName.indexOf('.'));
	}

}
