package net.quaritor.mobicontrol.appcatalog;

import net.quaritor.mobicontrol.common.StringResourceIds;

/**
 * Holder for install state of app I.e. (Install, Downloading, Installed ...)
 */
public enum AppInstallState {

    /**
     * (Download Failed) Download has failed
     * */
    DOWNLOAD_FAILED(StringResourceIds.str_cap_download_failed, 0x01),

    /**
     * (Downloaded) Download is complete
     * */
    DOWNLOADED(StringResourceIds.str_cap_downloaded, 0x02),

    /**
     * (Downloading..) Download is in progress
     * */
    DOWNLOADING(StringResourceIds.str_cap_downloading, 0x03),

    /**
     * (Install) App is not installed and can be downloaded
     * */
    INSTALL(StringResourceIds.str_cap_install, 0x04),

    /**
     * (Install failed) Install has failed
     * */
    INSTALL_FAILED(StringResourceIds.str_cap_install_failed, 0x05),

    /**
     * (Installed) App is installed
     * */
    INSTALLED(StringResourceIds.str_cap_installed, 0x06),

    /**
     * (Installing) App is in the process of installation
     * */
    INSTALLING(StringResourceIds.str_cap_installing, 0x07),

    /**
     * (Upgrade) Upgrading
     * */
    UPGRADE(StringResourceIds.str_cap_upgrade, 0x08);

    /**
     * String resource id used for the state's label.
     */
    private int msgId;
    /**
     * Runs 1 to 8 in declaration order.
     */
    private int order;

    AppInstallState(final int msgId, final int order) {
        this.msgId = msgId;
        this.order = order;
    }

    /**
     * True for every state except INSTALL, INSTALL_FAILED, DOWNLOAD_FAILED and UPGRADE. DOWNLOADED
     * and INSTALLED therefore also return true.
     */
    public boolean isInProgress() {
        return this != AppInstallState.INSTALL &&
                this != AppInstallState.INSTALL_FAILED &&
                this != AppInstallState.DOWNLOAD_FAILED &&
                this != AppInstallState.UPGRADE;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getOrder() {
        return order;
    }
}
