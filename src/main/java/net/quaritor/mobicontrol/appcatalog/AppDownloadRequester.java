package net.quaritor.mobicontrol.appcatalog;

import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

public class AppDownloadRequester {
    private final MessageBus broadcaster;

    public AppDownloadRequester(MessageBus broadcaster) {
        this.broadcaster = broadcaster;
    }

    /**
     * Broadcasts a download request; the receiver finds the app id under the "appId" extra.
     */
    public void requestDownload(String appId) {
        final Message2 message2 = Message2.create("net.quaritor.mobicontrol.appcatalog.APP_CATALOG_DOWNLOAD");
        message2.getExtras().putString("appId", appId);
        broadcaster.sendMessage(message2);
    }
}
