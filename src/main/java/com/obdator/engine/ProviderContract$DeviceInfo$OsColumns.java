package com.obdator.engine;

/**
 * <br>
 * Interface that defines the columns of the device OS information table.
 * <br>
 *
 */
public interface ProviderContract$DeviceInfo$OsColumns {

    /**
     * These string values are the column names consumers pass in projections and read back from
     * the cursor, so changing one breaks existing queries. _ID is declared here because this
     * interface extends no base interface.
     */
    public static final String _ID = "_id";
    public static final String EMULATOR = "emulator";
    public static final String DEBUGGABLE = "debuggable";
    /**
     * The same value "deviceid" is also used in the telephony table, so both tables expose a
     * column with that name.
     */
    public static final String DEVICEID = "deviceid";
    public static final String DEVICENAME = "devicename";
    public static final String LOCALE = "locale";
    public static final String WIFIRSSI = "wifirssi";
    public static final String WIFISSID = "wifissid";
    public static final String WIFIBSSID = "wifibssid";
    public static final String WIFISECURITY = "wifisecurity";
    public static final String INETADDR = "inetaddr";
    public static final String MACADDR = "macaddr";
    public static final String ROOTED = "rooted";
    public static final String DATADIRTOTAL = "datadirtotal";
    public static final String DATADIRAVAIL = "datadiravail";
    public static final String EXTSTORAGETOTAL = "extstoragetotal";
    public static final String EXTSTORAGEAVAIL = "extstorageavail";
    public static final String SDCARDSTATE = "sdcardstate";
    public static final String MEMTOTALKB = "memtotalkb";
    public static final String MEMAVAILKB = "memavailkb";
    public static final String CPUINFO = "cpuinfo";
    public static final String ANDROIDVERSION = "androidversion";
    public static final String VERSIONSTR = "versionstr";
    public static final String APILEVEL = "apilevel";
    public static final String TBALLPRESENT = "tballpresent";
    public static final String HWKBDPRESENT = "hwkbdpresent";
    public static final String INSTALLEDPKGCOUNT = "installedpkgcount";
    public static final String RUNNINGPKGCOUNT = "runningpkgcount";
    public static final String WIFICONNECTED = "wificonnected";
    public static final String CONNSTATUS = "connstatus";
    public static final String GEOLOCATION = "geolocation";
    public static final String SERIALNO = "serialno";
}
