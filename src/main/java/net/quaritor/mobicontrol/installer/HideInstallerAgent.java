/*
 * Launcher-visibility toggle for installer system packages, driven by admin state messages. On the
 * enabled action it disables launch of every installed system package whose name matches the
 * installer pattern. On the disabled action it re-enables them. The package list is rebuilt from
 * the system program list on each message, and other messages are ignored.
 */
package net.quaritor.mobicontrol.installer;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.appcontrol.ApplicationControlManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationControlManagerException;
import net.quaritor.mobicontrol.appcontrol.ApplicationManager;
import net.quaritor.mobicontrol.appcontrol.ManagerGenericException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

@Subscribe({
        @ActionFilter("net.quaritor.mobicontrol.admin.onEnabled"),
        @ActionFilter("net.quaritor.mobicontrol.admin.onDisabled")
})
public class HideInstallerAgent implements MessageReceiver {

    private final ApplicationControlManager applicationControlManager;
    private final ApplicationManager applicationManager;
    private final LogDispatcher logger;

    @Inject
    public HideInstallerAgent(
            @NotNull ApplicationControlManager applicationControlManager,
            @NotNull ApplicationManager applicationManager,
            @NotNull LogDispatcher logger
    ) {
        this.applicationControlManager = applicationControlManager;
        this.applicationManager = applicationManager;
        this.logger = logger;
    }

    @Override
    public void receive(Message2 msg) {
        logger.debugf("[HideInstallerAgent][receive] - begin - message: %s", msg);
        // Only these two destinations act; any other message just logs begin and end.
        if (msg.isDestination("net.quaritor.mobicontrol.admin.onEnabled")) {
            hideSystemInstallerIcon();
        } else if (msg.isDestination("net.quaritor.mobicontrol.admin.onDisabled")) {
            showSystemInstallerIcon();
        }
        logger.debug("[HideInstallerAgent][receive] - end");
    }

    private void hideSystemInstallerIcon() {
        logger.debug("[HideInstallerAgent][hideSystemInstallerIcon] - begin");
        for (String packageName : getInstallerAppList()) {
            // Each package has its own try, so a failure on one package is logged and the loop
            // continues with the rest.
            try {
                applicationControlManager.disableApplicationLaunch(packageName);
            } catch (ApplicationControlManagerException e) {
                logger.errorWithCause(String.format("[HideInstallerAgent][hideSystemInstallerIcon] exception. Package[%s]", e.getPackageName()), e);
            }
        }
        logger.debug("[HideInstallerAgent][hideSystemInstallerIcon] - end");
    }

    private void showSystemInstallerIcon() {
        // Mirror of the hide path using enableApplicationLaunch with the same per-package error
        // handling and the same freshly built package list.
        logger.debug("[HideInstallerAgent][hideSystemInstallerIcon] - begin");
        for (String packageName : getInstallerAppList()) {
            try {
                applicationControlManager.enableApplicationLaunch(packageName);
            } catch (ApplicationControlManagerException e) {
                logger.errorWithCause("[HideInstallerAgent][hideSystemInstallerIcon] - exception", e);
            }
        }
        logger.debug("[HideInstallerAgent][showSystemInstallerIcon] - end");
    }

    private List<String> getInstallerAppList() {
        List<String> pkgs = new ArrayList<String>();
        // Same case-insensitive pattern as the uninstall pass: a keyword followed later by
        // "installer". It is matched with find() against system programs only.
        Pattern regExpr = Pattern.compile("(?i)((.*mobicontrol)|(.*honeywell))(.*(installer).*)");
        List<String> installedPrograms;

        try {
            installedPrograms = applicationManager.getInstalledSystemPrograms();
        } catch (ManagerGenericException e) {
            logger.errorWithCause("[HideInstallerAgent][getInstallerAppList] - exception ", e);
            // On a listing failure the list becomes empty, so hiding or showing does nothing that
            // time instead of throwing.
            installedPrograms = new ArrayList<String>();
        }

        for (String pkg : installedPrograms) {
            if (regExpr.matcher(pkg).find()) {
                pkgs.add(pkg);
            }
        }
        return pkgs;
    }
}
