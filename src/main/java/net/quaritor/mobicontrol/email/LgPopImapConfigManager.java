/*
 * Passes POP/IMAP account configurations to the LG MDM manager. Each add first allows POP/IMAP
 * email for the admin component, while modify and delete are passed straight through.
 */
package net.quaritor.mobicontrol.email;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.lge.mdm.LGMDMManager;
import com.lge.mdm.config.LGMDMPOPIMAPConfig;

import net.quaritor.mobicontrol.admin.Admin;

import org.jetbrains.annotations.NotNull;

/**
 * Manages Pop/Imap account configurations.
 */
public class LgPopImapConfigManager {
    private final LGMDMManager lgManager;
    private final ComponentName adminComponent;

    @Inject
    public LgPopImapConfigManager(@NotNull LGMDMManager lgManager, @Admin @NotNull ComponentName adminComponent) {
        this.lgManager = lgManager;
        this.adminComponent = adminComponent;
    }

    public void addConfig(LGMDMPOPIMAPConfig config) {
        // The allow flag is set before addPOPIMAPConfig on every add. Modify and delete leave it
        // as it is.
        lgManager.setAllowPOPIMAPEmail(adminComponent, true);
        lgManager.addPOPIMAPConfig(config);
    }

    public void modifyConfig(LGMDMPOPIMAPConfig config) {
        lgManager.modifyPOPIMAPConfig(config);
    }

    public void deleteConfig(String accountId) {
        lgManager.deletePOPIMAPConfig(accountId);
    }
}
