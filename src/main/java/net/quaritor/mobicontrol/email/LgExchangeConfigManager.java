package net.quaritor.mobicontrol.email;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.lge.mdm.LGMDMManager;
import com.lge.mdm.config.LGMDMEXCHANGEConfig;

import net.quaritor.mobicontrol.admin.Admin;

import org.jetbrains.annotations.NotNull;

/**
 * Manages Exchange account configurations.
 */
public class LgExchangeConfigManager {
    private final LGMDMManager lgManager;
    private final ComponentName adminComponent;

    @Inject
    public LgExchangeConfigManager(@NotNull LGMDMManager lgManager, @Admin @NotNull ComponentName adminComponent) {
        this.lgManager = lgManager;
        this.adminComponent = adminComponent;
    }

    /**
     * Adds an Exchange ActiveSync account configuration
     * @param config an instance of LGMDMEXCHANGEConfig with a valid configuration for adding an exchange account.
     */
    public void addConfig(LGMDMEXCHANGEConfig config) {
        // Add, modify and delete do not pass the admin component; only getActiveSyncId does.
        lgManager.addExchangeConfig(config);
    }

    /**
     * Modifies an Exchange ActiveSync account configuration
     * @param config an instance of LGMDMEXCHANGEConfig with a valid configuration for modifying an exchange account.
     */
    public void modifyConfig(LGMDMEXCHANGEConfig config) {
        lgManager.modifyExchangeConfig(config);
    }

    /**
     * Deletes an Exchange ActiveSync account configuration.
     * @param accountId the accountId of the account that should be deleted.
     */
    public void deleteConfig(String accountId) {
        lgManager.deleteExchangeConfig(accountId);
    }

    /** Gets an Active Sync Id for specified account */
    public String getActiveSyncId(int accountId) {
        // The account id is an int here, while deleteConfig takes it as a String.
        return lgManager.getActiveSyncID(adminComponent, accountId);
    }
}
