/*
 * Mutable holder for one APN's connection settings, plus the bookkeeping that ApnStorage and
 * ApnProcessor attach to it: its storage index, its configuration GUID and the id the APN manager
 * returned. ApnStorage.readSettings fills every field. ApnProcessor then rewrites apnType and uses
 * index, guid and mdmId to tie the manager's result back to storage. equals and hashCode compare
 * only the connection settings, so two records from different indexes with identical settings are
 * equal.
 */
package net.quaritor.mobicontrol.apn;

/**
 * Storage for settings of an APN.
 */
@SuppressWarnings({"PMD.TooManyFields"})
public final class ApnSettings2 {

    private String apnName;
    // Holds the numeric code read from storage until ApnProcessor.mapApnType replaces it with the
    // type string passed to the manager.
    private String apnType;
    private String displayName;
    private int authType;
    private String mcc;
    private String mnc;
    private String mmscServer;
    // Boxed so that an absent stored value stays null rather than becoming 0; the primitive port
    // field defaults to 0 instead.
    private Integer mmsPort;
    private String mmsProxy;
    private String server;
    // Filled from the ProxyPortNumber key, so this is the port of the proxy server.
    private int port;
    private String proxy;
    private String user;
    private String password;
    private boolean defaultFlag;
    // Position of this record in the APN storage section; setMdmId uses it to write the manager id
    // back to the same slot.
    private int index;
    // Configuration identifier compared with the GUIDs in the mapping entries; empty when none is
    // stored.
    private String guid;
    // Id returned by ApnManager.addApn, or -1 when none is stored.
    private long mdmId;

    public String getApnName() {
        return apnName;
    }

    public void setApnName(final String apnName) {
        this.apnName = apnName;
    }

    public String getApnType() {
        return apnType;
    }

    public void setApnType(final String apnType) {
        this.apnType = apnType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(final int authType) {
        this.authType = authType;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(final String mcc) {
        this.mcc = mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(final String mnc) {
        this.mnc = mnc;
    }

    public String getMmscServer() {
        return mmscServer;
    }

    public void setMmscServer(final String mmscServer) {
        this.mmscServer = mmscServer;
    }

    public Integer getMmsPort() {
        return mmsPort;
    }

    public void setMmsPort(final Integer mmsPort) {
        this.mmsPort = mmsPort;
    }

    public String getMmsProxy() {
        return mmsProxy;
    }

    public void setMmsProxy(final String mmsProxy) {
        this.mmsProxy = mmsProxy;
    }

    public String getServer() {
        return server;
    }

    public void setServer(final String server) {
        this.server = server;
    }

    public int getPort() {
        return port;
    }

    public void setPort(final int port) {
        this.port = port;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(final String proxy) {
        this.proxy = proxy;
    }

    public String getUser() {
        return user;
    }

    public void setUser(final String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(final boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(final String guid) {
        this.guid = guid;
    }

    public long getMdmId() {
        return mdmId;
    }

    public void setMdmId(final long mdmId) {
        this.mdmId = mdmId;
    }

    @Override
    //[checkstyle:off]
    @SuppressWarnings({
            "RedundantIfStatement",
            "PMD.CyclomaticComplexity",
            "PMD.NPathComplexity"})
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ApnSettings2 that = (ApnSettings2) o;

        // The primitive fields are compared first. Each nullable field then counts as equal when
        // both sides are null or both are equal by equals.
        if (authType != that.authType) {
            return false;
        }

        if (defaultFlag != that.defaultFlag) {
            return false;
        }

        if (port != that.port) {
            return false;
        }

        // For example, apnName "internet" against null returns false, and null against null moves
        // on to the next field.
        if (apnName != null ? !apnName.equals(that.apnName) : that.apnName != null) {
            return false;
        }

        if (apnType != null ? !apnType.equals(that.apnType) : that.apnType != null) {
            return false;
        }

        if (displayName != null ? !displayName.equals(that.displayName) : that.displayName != null) {
            return false;
        }

        if (mcc != null ? !mcc.equals(that.mcc) : that.mcc != null) {
            return false;
        }

        if (mmsPort != null ? !mmsPort.equals(that.mmsPort) : that.mmsPort != null) {
            return false;
        }

        if (mmsProxy != null ? !mmsProxy.equals(that.mmsProxy) : that.mmsProxy != null) {
            return false;
        }

        if (mmscServer != null ? !mmscServer.equals(that.mmscServer) : that.mmscServer != null) {
            return false;
        }

        if (mnc != null ? !mnc.equals(that.mnc) : that.mnc != null) {
            return false;
        }

        if (password != null ? !password.equals(that.password) : that.password != null) {
            return false;
        }

        if (proxy != null ? !proxy.equals(that.proxy) : that.proxy != null) {
            return false;
        }

        if (server != null ? !server.equals(that.server) : that.server != null) {
            return false;
        }

        if (user != null ? !user.equals(that.user) : that.user != null) {
            return false;
        }

        // index, guid and mdmId are not compared, so a record re-read from another slot with the
        // same settings still matches.
        return true;
    }
    //[checkstyle:on]

    @SuppressWarnings({ "PMD.NPathComplexity", "checkstyle:magicnumber" })
    @Override
    public int hashCode() {
        // Uses the same fields as equals and folds them with the multiplier 31, counting a null as
        // 0 and true as 1. With every field null, zero or false the result is 0, and overflow
        // simply wraps in int arithmetic.
        int result = this.apnName != null ? this.apnName.hashCode() : 0;
        result = 31 * result + (apnType != null ? apnType.hashCode() : 0);
        result = 31 * result + (this.displayName != null ? this.displayName.hashCode() : 0);
        result = 31 * result + this.authType;
        result = 31 * result + (this.mcc != null ? this.mcc.hashCode() : 0);
        result = 31 * result + (this.mnc != null ? this.mnc.hashCode() : 0);
        result = 31 * result + (this.mmscServer != null ? this.mmscServer.hashCode() : 0);
        result = 31 * result + (this.mmsPort != null ? this.mmsPort.hashCode() : 0);
        result = 31 * result + (this.mmsProxy != null ? this.mmsProxy.hashCode() : 0);
        result = 31 * result + (this.server != null ? this.server.hashCode() : 0);
        result = 31 * result + this.port;
        result = 31 * result + (this.proxy != null ? this.proxy.hashCode() : 0);
        result = 31 * result + (this.user != null ? this.user.hashCode() : 0);
        result = 31 * result + (this.password != null ? this.password.hashCode() : 0);
        result = 31 * result + (this.defaultFlag ? 1 : 0);
        return result;
    }

    @SuppressWarnings("checkstyle:linelength")
    @Override
    public String toString() {
        // Lists every field, including index, guid and mdmId, which equals ignores; the prefix
        // reads ApnSettings rather than the class name.
        return "ApnSettings{" +
                "apnName='" + apnName + '\'' +
                ", apnType='" + apnType + '\'' +
                ", displayName='" + displayName + '\'' +
                ", authType=" + authType +
                ", mcc='" + mcc + '\'' +
                ", mnc='" + mnc + '\'' +
                ", mmscServer='" + mmscServer + '\'' +
                ", mmsPort=" + mmsPort +
                ", mmsProxy='" + mmsProxy + '\'' +
                ", server='" + server + '\'' +
                ", port=" + port +
                ", proxy='" + proxy + '\'' +
                ", user='" + user + '\'' +
                ", password='" + password + '\'' +
                ", isDefaultFlag=" + defaultFlag +
                ", index=" + index +
                ", guid='" + guid + '\'' +
                ", mdmId=" + mdmId +
                '}';
    }
}
