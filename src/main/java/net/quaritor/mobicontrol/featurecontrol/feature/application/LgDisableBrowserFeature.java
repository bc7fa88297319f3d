/*
 * Disallows the browser through lgMdmManager while the feature is enabled, and keeps the flag
 * locally. While enabled, it listens on the local broadcast manager for pause and resume actions.
 * Pause allows the browser again, and resume reapplies the rule from the current flag. Disabling
 * allows the browser and unregisters the receiver.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

@Singleton
public class LgDisableBrowserFeature extends BaseFeature {

    @Deprecated
    private static final String PAUSE_ACTION = "net.quaritor.mobicontrol.feature.browser.pause";

    @Deprecated
    private static final String RESUME_ACTION = "net.quaritor.mobicontrol.feature.browser.resume";

    final LGMDMManager lgMdmManager;
    final ComponentName adminComponent;

    private final LocalBroadcastManager localBroadcastManager;

    private boolean featureEnabled;

    /**
     * Resume derives the allowance from the flag rather than always disallowing. So a resume that
     * arrives after the feature was disabled keeps the browser allowed.
     */
    private final BroadcastReceiver browserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context _context, final Intent intent) {
            final String action = intent.getAction();

            if(PAUSE_ACTION.equals(action)) {
                lgMdmManager.setAllowBrowser(adminComponent, true);
            } else if(RESUME_ACTION.equals(action)) {
                lgMdmManager.setAllowBrowser(adminComponent, !isFeatureEnabled());
            }
        }
    };


    @Inject
    public LgDisableBrowserFeature(LGMDMManager lgMdmManager, @Admin ComponentName adminComponent, SettingsStorage settings, LogDispatcher logger, LocalBroadcastManager localBroadcastManager) {
        super(settings, createKey("DisableBrowser"), logger);
        this.lgMdmManager = lgMdmManager;
        this.adminComponent = adminComponent;
        this.localBroadcastManager = localBroadcastManager;
    }

    @Override
    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    @Override
    public void setFeatureState(boolean enabled) {
        // The manager is called first, so if it throws, the local flag and the receiver
        // registration stay as they were.
        lgMdmManager.setAllowBrowser(adminComponent, !enabled);
        this.featureEnabled = enabled;

        if(isFeatureEnabled()) {
            // listen for pause and resume requests on the browser restriction
            localBroadcastManager.registerReceiver(browserReceiver, new IntentFilter(PAUSE_ACTION));
            localBroadcastManager.registerReceiver(browserReceiver, new IntentFilter(RESUME_ACTION));
        } else {
            localBroadcastManager.unregisterReceiver(browserReceiver);
        }
    }
}
