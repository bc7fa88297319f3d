/*
 * Maps Android SDK API levels to the DeviceModel recipe associated with each platform release. The
 * static block fills a sorted map, keyed by API level, once from every constant. fromSdkVersion
 * reads that map and falls back to the newest listed release when the level has no exact entry.
 */
package net.quaritor.mobicontrol.device;

import android.os.Build;

import java.util.SortedMap;
import java.util.TreeMap;

import net.quaritor.mobicontrol.model.DeviceModel;

public enum AndroidPlatform {
    BASE(Build.VERSION_CODES.BASE,                     DeviceModel.GENERIC),
    BASE_1_1(Build.VERSION_CODES.BASE_1_1,              DeviceModel.GENERIC),
    CUPCAKE(Build.VERSION_CODES.CUPCAKE,               DeviceModel.GENERIC),
    DONUT(Build.VERSION_CODES.DONUT,                   DeviceModel.GENERIC),
    ECLAIR(Build.VERSION_CODES.ECLAIR,                 DeviceModel.GENERIC),
    ECLAIR_0_1(Build.VERSION_CODES.ECLAIR_0_1,          DeviceModel.GENERIC),
    ECLAIR_MR1(Build.VERSION_CODES.ECLAIR_MR1,          DeviceModel.GENERIC),
    FROYO(Build.VERSION_CODES.FROYO,                   DeviceModel.ENTERPRISE_22),
    GINGERBREAD(Build.VERSION_CODES.GINGERBREAD,       DeviceModel.ENTERPRISE_23),
    GINGERBREAD_MR1(Build.VERSION_CODES.GINGERBREAD_MR1,    DeviceModel.ENTERPRISE_23),
    HONEYCOMB(Build.VERSION_CODES.HONEYCOMB,           DeviceModel.ENTERPRISE_30),
    HONEYCOMB_MR1(Build.VERSION_CODES.HONEYCOMB_MR1,        DeviceModel.ENTERPRISE_30),
    HONEYCOMB_MR2(Build.VERSION_CODES.HONEYCOMB_MR2,        DeviceModel.ENTERPRISE_30),
    ICE_CREAM_SANDWICH(Build.VERSION_CODES.ICE_CREAM_SANDWICH,   DeviceModel.ENTERPRISE_40),
    ICE_CREAM_SANDWICH_MR1(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1, DeviceModel.ENTERPRISE_40),
    JELLY_BEAN(Build.VERSION_CODES.JELLY_BEAN,         DeviceModel.ENTERPRISE_41),
    JELLY_BEAN_MR1(Build.VERSION_CODES.JELLY_BEAN_MR1,      DeviceModel.ENTERPRISE_41),
    JELLY_BEAN_MR2(Build.VERSION_CODES.JELLY_BEAN_MR2,      DeviceModel.ENTERPRISE_41),
    KITKAT(Build.VERSION_CODES.KITKAT,                 DeviceModel.ENTERPRISE_41);

    /**
     * A TreeMap keeps keys in ascending API level, which is what lets lastKey() pick the newest
     * platform. It is declared before the static block, so it already exists when that block runs.
     */
    private static final SortedMap<Integer, AndroidPlatform> PLATFORM_MAP = new TreeMap<Integer, AndroidPlatform>();
    private final int version;
    private final DeviceModel mdmAssociation;

    static
    {
        // Enum constants are fully built before this static block runs, so values() returns every
        // release. Two constants sharing one API level would leave only the later one in the map.
        for (AndroidPlatform platform : AndroidPlatform.values())
        {
            PLATFORM_MAP.put(platform.getVersion(), platform);
        }
    }

    private AndroidPlatform(int version, DeviceModel mdmAssociation) {
        this.version = version;
        this.mdmAssociation = mdmAssociation;
    }

    /**
     * 获取对应SDK版本的平台枚举项
     *
     * 如果sdkVersion找不到确切对应的平台枚举项，函数会返回当前最高版本的平台枚举项。
     */
    public static AndroidPlatform fromSdkVersion(int sdkVersion)
    {
        AndroidPlatform platform = PLATFORM_MAP.get(sdkVersion);
        // Trace: sdkVersion 21 has no entry, so lastKey() is 19 and KITKAT comes back. A level
        // below every key, such as 0, also yields KITKAT rather than BASE.
        return platform == null ? PLATFORM_MAP.get(PLATFORM_MAP.lastKey()) : platform;
    }

    public int getVersion() {
        return this.version;
    }

    public DeviceModel getMdmAssociation() {
        return this.mdmAssociation;
    }

}
