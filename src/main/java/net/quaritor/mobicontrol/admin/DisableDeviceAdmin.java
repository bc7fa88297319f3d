/*
 * Script command that sets, through EnterpriseDeviceManager, whether the device admin may be
 * removed: a first argument of "1" makes it non-removable, and any other value leaves it
 * removable.
 */
package net.quaritor.mobicontrol.admin;

import android.app.enterprise.EnterpriseDeviceManager;
import android.util.Log;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Enable or disable the device admin.
 */
public class DisableDeviceAdmin implements Command {

    public static final String NAME = "devadmin";
    private final EnterpriseDeviceManager enterpriseDeviceManager;

    @Inject
    public DisableDeviceAdmin(EnterpriseDeviceManager enterpriseDeviceManager) {
        Preconditions.checkNotNull(enterpriseDeviceManager, "enterpriseDeviceManager parameter can't be null.");
        this.enterpriseDeviceManager = enterpriseDeviceManager;
    }

    @Override
    public CommandResult execute(final String... args) {

        boolean adminRemovable = true;
        // Only the exact string "1" blocks removal; for example, "0" or "true" leaves the admin
        // removable. args must hold at least one element, or args[0] throws.
        if ("1".equals(args[0])) {
            adminRemovable = false;
        }

        enterpriseDeviceManager.setAdminRemovable(adminRemovable);
        // The value is read back so the log shows the state the manager actually reports after the
        // call.
        Log.d("deviceagent","setAdminRemovable set to: " + adminRemovable + " can be removed: " + enterpriseDeviceManager.getAdminRemovable());

        return CommandResult.ok();
    }

}
