/*
 * Apply walks indexes 0 to count-1 of the stored settings and skips entries that WifiUtils
 * rejects. For each valid entry it replaces the saved network found for the SSID, or adds a new
 * one, and the applied SSIDs then become the saved list. Removal is driven by the list saved by
 * the previous apply, so removeNetworksExcept must run before saveSsidList overwrites it. Wipe
 * removes every SSID in that list and then clears the storage; rollback does nothing.
 */
package net.quaritor.mobicontrol.wifi;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.reinforcement.AnnotatedFeatureProcessor;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import org.jetbrains.annotations.NotNull;

/**
 * Applies the networks of the "Wifi" settings section through the access point manager: each one
 * is added, or replaces the saved network of its SSID. The SSIDs the agent manages are kept (the
 * Wi-Fi restrictions read them); with Wifi/Remove set, the agent's earlier networks that the
 * section no longer lists are removed. A wipe removes all of the agent's networks.
 */
public class WifiPolicy2 extends AnnotatedFeatureProcessor {
    private final WifiConfigStorage storage;
    private final WifiAccessPointManager accessPointManager;
    private final LogDispatcher logger;

    @Inject
    public WifiPolicy2(@NotNull final AdminContext adminContext,
                       @NotNull final TaskExecutor taskExecutor,
                       @NotNull final WifiConfigStorage storage,
                       @NotNull final WifiAccessPointManager accessPointManager,
                       @NotNull final LogDispatcher logger) {
        super(adminContext, taskExecutor);
        this.storage = storage;
        this.accessPointManager = accessPointManager;
        this.logger = logger;
    }

    @Override
    protected void doApply() throws FeatureException {
        // Collects SSIDs in apply order; duplicates are not filtered out.
        final List<String> ssids = new ArrayList<>();
        final int count = storage.getCount();
        for (int index = 0; index < count; index++) {
            final WifiSettings settings = storage.getSettings(index);
            if (WifiUtils.isSettingsValid(settings)) {
                // The lookup by SSID decides between replace and add. An existing saved network of
                // that SSID is updated rather than added a second time, whether or not the agent
                // created it.
                final ConfiguredNetwork network = accessPointManager.newConfiguration(settings.getSsid());
                if (network.isPresent()) {
                    accessPointManager.replaceAccessPoint(settings, network);
                } else {
                    accessPointManager.addAccessPoint(settings);
                }
                ssids.add(settings.getSsid());
            } else {
                // A rejected entry is not added to ssids, so it is neither applied nor kept from
                // removal.
                logger.warningf("[WifiPolicy2][doApply] Wi-Fi network %d has no SSID", index);
            }
        }
        // Must run before saveSsidList, because removal reads the list from the previous apply.
        // For example, with a previous list [A, B], a new section [B, C] and Remove set, A is
        // removed, B replaced, C added, and [B, C] saved.
        if (storage.isRemoveSet()) {
            removeNetworksExcept(ssids);
        }
        // Saved even without Remove. An SSID dropped from the section while Remove is off leaves
        // the list, so a later apply with Remove set does not remove it.
        storage.saveSsidList(ssids);
    }

    @Override
    protected void doWipe() throws FeatureException {
        // An empty keep list removes every SSID in the saved list. clearAll comes after because
        // the removal needs that list.
        removeNetworksExcept(new ArrayList<String>());
        storage.clearAll();
    }

    /**
     * Nothing is undone; networks changed by an apply stay as they are.
     */
    @Override
    protected void doRollback() throws FeatureException {
    }

    private void removeNetworksExcept(final List<String> kept) {
        for (final String ssid : storage.loadSsidList()) {
            if (!kept.contains(ssid)) {
                // Each removal does a fresh lookup. If the network is no longer saved, the lookup
                // gives an empty ConfiguredNetwork, which is passed to removeAccessPoint as is.
                accessPointManager.removeAccessPoint(accessPointManager.newConfiguration(ssid));
            }
        }
    }
}
