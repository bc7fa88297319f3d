package com.obdator.engine;

/**
 * Authentication information fields
 */
public class StradaObjects$StradaAuth {
    public String deviceId;
    public String guid;
    public String loc;
    public String myversion;
    public String osversion;
    public String lang;
    public String kc;

    /**
     * Stores all seven arguments as given, without checks or copies. The fields stay public and
     * can be changed afterwards.
     */
    public StradaObjects$StradaAuth(String deviceId, String guid, String loc, String myversion, String osversion,
            String lang, String kc) {
        this.deviceId = deviceId;
        this.guid = guid;
        this.loc = loc;
        this.myversion = myversion;
        this.osversion = osversion;
        this.lang = lang;
        this.kc = kc;
    }
}
