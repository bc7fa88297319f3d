/*
 * Drives one MDM configuration install in two steps on the same instance. execute() signs the
 * configuration file, deploys the signature and the file through MdmXmlHelper, and keeps the file
 * and output folder in fields. onResult() later uses those fields to back up and parse the
 * device's result file, then reports success or failure as a DS message. onResult therefore
 * depends on execute having run first on this instance.
 */
package net.quaritor.mobicontrol.xmlapi;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.message.SecurityEventType;

public class MdmXmlConfigurationInstaller {

    private final MdmXmlHelper mdmXmlHelper;
    private final Context context;
    private final LogDispatcher logger;
    private String outFolder;
    private String mdmConfigFile;

    @Inject
    public MdmXmlConfigurationInstaller(final MdmXmlHelper mdmXmlHelper,
                                        final Context context,
                                        final LogDispatcher logger) {
        this.mdmXmlHelper = mdmXmlHelper;
        this.context = context;
        this.logger = logger;
    }

    public void execute(final String mdmConfigFile, final String outFolder) {
        // Kept for onResult and reportErrorToDs, which run later when the result broadcast
        // arrives.
        this.mdmConfigFile = mdmConfigFile;
        this.outFolder = outFolder;

        File config = new File(mdmConfigFile);
        File signedMdmXml = mdmXmlHelper.signMdmXml(config);
        Optional<File> signedMdmXmlOptional = Optional.fromNullable(signedMdmXml);

        if (signedMdmXmlOptional.isPresent()) {
            /**
             * MDM xml file needs to copied into "/enterprise/device/settings/mdm/autoimport/"
             * and linked source file with signature to the same location with {@link MotoMdmXmlArtifacts#getTargetName} name
             */
            mdmXmlHelper.deployMdmArtifacts(signedMdmXml, MotoMdmXmlArtifacts.fromLinkedXml(config.getName()), true);
            // The unsigned config is deployed with needDeleteOrigin false, so the source stays,
            // while the signature file above was passed true; whether each call writes text or
            // moves the file depends on the artifact's linked-XML name.
            mdmXmlHelper.deployMdmArtifacts(config, MotoMdmXmlArtifacts.fromName(config.getName()), false);
        }  else {
            // Nothing is deployed here, yet the service still marks a result as pending, so its
            // timeout ends it unless a broadcast arrives.
            logger.errorf("[%s][installCertificateByMdmXml] failed to sign the mdm xml file {%s} ", getClass(), config.getPath());
        }
    }

    public void onResult(final String resultFile) {
        Boolean isSuccess = mdmXmlHelper.handleInstallationResult(resultFile, outFolder);
        reportErrorToDs(isSuccess);
    }

    private void reportErrorToDs(final Boolean isSuccess) {
        // The message text, event type and severity all switch on the same flag: success gives an
        // INFO custom message, failure an ERROR device-error message, and each names
        // mdmConfigFile. MessageBus is looked up from the application injector on every call.
        BaseApplication.getInjector()
                .getInstance(MessageBus.class)
                .sendMessage(DsMessage.createWithSeverity(
                        context.getString(
                                isSuccess
                                        ? StringResourceIds.mdm_xml_install_success
                                        : StringResourceIds.mdm_xml_install_fail,
                                mdmConfigFile),
                        isSuccess
                                ? SecurityEventType.CUSTOM_MESSAGE
                                : SecurityEventType.DEVICE_ERROR,
                        isSuccess
                                ? MessageSeverity.INFO
                                : MessageSeverity.ERROR)
                );
    }
}
