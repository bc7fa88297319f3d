/*
 * Measures per-UID network traffic since the last saved snapshot time, for Wi-Fi or all mobile
 * networks. It queries Android's network stats service over that window and saves the new end
 * time. It then sums bytes per UID, adds a grand total under key -1, and has UsageReportProvider
 * encode the records. currentTime, previousTime and usageByUid are per-call working state, reset
 * by startSnapshot at the start of every collection. The stats service handle is static and
 * fetched once.
 */
package net.quaritor.mobicontrol.datacollection;

import android.content.Context;
import android.net.INetworkStatsService;
import android.net.NetworkStats;
import android.net.NetworkTemplate;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.TelephonyManager;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.traffic.snapshot.NetworkType;
import net.quaritor.mobicontrol.traffic.snapshot.TrafficRecord;
import net.quaritor.mobicontrol.traffic.snapshot.UsageReportProvider;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class NetworkUsageCollector {
    /**
     * Used when no snapshot time is stored: the window then starts this many milliseconds before
     * now.
     */
    public static final int DEFAULT_LOOKBACK_MS = 216000;
    private final Context context;
    private final SnapshotStore snapshotStore;
    private final UsageReportProvider reportProvider;
    private final LogDispatcher logger;
    private long currentTime;
    private long previousTime;
    /**
     * Static and lazily filled by ensureService, so all instances share one service handle.
     */
    private static INetworkStatsService networkStatsService;

    /**
     * Holds only the current call's results; startSnapshot clears it at the start of each
     * collection.
     */
    private final Map<Integer, TrafficRecord> usageByUid = new HashMap<Integer, TrafficRecord>();

    @Inject
    public NetworkUsageCollector(Context context, SnapshotStore snapshotStore, UsageReportProvider reportProvider, LogDispatcher logger) {
        this.context = context;
        this.snapshotStore = snapshotStore;
        this.reportProvider = reportProvider;
        this.logger = logger;
        currentTime = 0;
        previousTime = 0;
    }

    public WireBuffer getUsage(NetworkType interfaceType){
        return collectUsage(interfaceType);
    }

    protected WireBuffer collectUsage(NetworkType interfaceType) {
        NetworkTemplate template = buildTemplate(interfaceType);
        // Sets both ends of the window and saves currentTime immediately, so even if the query
        // below fails, the next call starts from this time.
        startSnapshot(interfaceType);
        WireBuffer reportData = new WireBuffer();

        logger.debugf("[DataUsageService][initAndExtractTheLatestData] current time:%s,  last time:%s", new Date(currentTime), new Date(previousTime));
        try {
            ensureService();
            // Asks for every UID's summary between previousTime and currentTime on the chosen
            // network template.
            NetworkStats statsSummary = networkStatsService.openSession().getSummaryForAllUid(template, previousTime, currentTime, false);

            long totalRx = 0;
            long totalTx = 0;
            for (int i = 0; i < statsSummary.size(); i++) {
                NetworkStats.Entry entry = statsSummary.getValues(i, null);

                int key = entry.uid;
                long rxBytes = entry.rxBytes;
                long txBytes = entry.txBytes;

                logger.warningf("[DataUsageService][initAndExtractTheLatestData] Uid:%s , rx:%s, tx:%s", key, rxBytes, txBytes);

                // A UID can appear in several entries, and its bytes are summed; for example,
                // entries of 100 and 50 rx bytes for one uid give a record of 150.
                if (usageByUid.containsKey(key)) {
                    rxBytes = rxBytes + usageByUid.get(key).getRx();
                    txBytes = txBytes + usageByUid.get(key).getTx();
                }

                usageByUid.put(key, new TrafficRecord(rxBytes, txBytes));

                // Totals add each entry's raw bytes, so they match the sum of all per-UID records.
                totalRx += entry.rxBytes;
                totalTx += entry.txBytes;
            }

            // Key -1 is not a UID; it holds the grand total across all entries.
            usageByUid.put(-1, new TrafficRecord(totalRx, totalTx));
            logger.warningf("[DataUsageService][initAndExtractTheLatestData] sum , rx:%s, tx:%s", totalRx, totalTx);

            UsageSnapshot snapShot = new UsageSnapshot(usageByUid);
            // The key set passed includes the -1 total entry.
            reportData = reportProvider.createReport(usageByUid.keySet(), snapShot, interfaceType);

        } catch (IOException e) {
            logger.errorWithCause("[DataUsageService][initAndExtractTheLatestData] IO Exception,", e);
        } catch (RemoteException re) {
            logger.errorWithCause("[DataUsageService][initAndExtractTheLatestData] RemoteException,", re);
        }

        return reportData;
    }

    private static void ensureService() {
        if (networkStatsService == null) {
            networkStatsService = INetworkStatsService.Stub.asInterface(ServiceManager.getService(Context.NETWORK_STATS_SERVICE));
        }
    }

    private NetworkTemplate buildTemplate(NetworkType networkType) {
        NetworkTemplate template;
        // Any type other than WiFi uses the mobile template for the current subscriber id.
        if (networkType == NetworkType.WiFi) {
            template = NetworkTemplate.buildTemplateWifiWildcard();
        } else {
            TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            template = NetworkTemplate.buildTemplateMobileAll(telephonyService.getSubscriberId());
        }
        return template;
    }

    private void startSnapshot(NetworkType networkType) {
        currentTime = System.currentTimeMillis();
        usageByUid.clear();
        previousTime = loadSnapshotTime(networkType);
        saveSnapshotTime(networkType, currentTime);
    }

    private void saveSnapshotTime(NetworkType networkType, long timeStamp) {
        snapshotStore.saveSnapshotTime(networkType, timeStamp);
    }
    private long loadSnapshotTime(NetworkType networkType) {
        long storedTimeStamp = snapshotStore.getLatestSnapshotTime(networkType);
        // A stored 0 means no snapshot; with now at 1,000,000 this returns 784,000.
        return storedTimeStamp == 0 ? System.currentTimeMillis() - DEFAULT_LOOKBACK_MS : storedTimeStamp;
    }
}
