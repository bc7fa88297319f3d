/*
 * Script command that installs an MDM XML configuration file through MdmXmlApiProcessor. The first
 * argument names the configuration file and an optional second names a further file; both are
 * unquoted and then have tokens resolved by Environment2. The configuration file must be a regular
 * file whose name MotoMdmXmlArtifacts recognizes, otherwise the command fails without calling the
 * processor.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.mobicontrol.xmlapi.MdmXmlApiProcessor;
import net.quaritor.mobicontrol.xmlapi.MotoMdmXmlArtifacts;

public class MdmXmlInstallCommand implements Command {

    public static final String COMMAND_NAME = "mxxmlconfig";

    private final LogDispatcher logger;
    private final Environment2 settings;
    private final MdmXmlApiProcessor xmlProcessor;

    @Inject
    public MdmXmlInstallCommand(LogDispatcher logger, Environment2 settings, MdmXmlApiProcessor xmlProcessor) {
        this.logger = logger;
        this.settings = settings;
        this.xmlProcessor = xmlProcessor;
    }

    @Override
    public CommandResult execute(String[] cmd) {
        // With no arguments the command fails at once.
        if (cmd.length < 1) {
            getLogger().errorf("mdm xml name for installation hasn't been recognized");
            return CommandResult.failed();
        }

        String configFileName = getSettings().resolveTokens(StringUtils.unquote(cmd[0]));
        // A missing second argument becomes the empty string, not null.
        String mxxFileName = cmd.length > 1 ? getSettings().resolveTokens(StringUtils.unquote(cmd[1])) : "";

        boolean result = installConfiguration(configFileName, mxxFileName);

        return result ? CommandResult.ok() : CommandResult.failed();
    }

    private boolean installConfiguration(String configFileName, String mxxFileName) {
        getLogger().debugf("[%s][execute] install xml config = %s", getClass(), configFileName);

        boolean result = false;

        File xmlFile = new File(configFileName);
        if (!isValidConfigFile(xmlFile)) {
            getLogger().errorf("mdm xml configure file {%s} is invalid ... ", configFileName);
        } else {
            result = xmlProcessor.installMdmConfiguration(configFileName, mxxFileName);
        }
        return result;
    }

    private boolean isValidConfigFile(File file) {
        // isFile is false for directories and missing paths, so both fail here before the name is
        // checked.
        return file.isFile() && MotoMdmXmlArtifacts.fromName(file.getName()) != null;
    }

    public LogDispatcher getLogger() {
        return logger;
    }

    public Environment2 getSettings() {
        return settings;
    }
}
