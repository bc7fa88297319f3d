/*
 * Computes the device's risk factors and hands each value, with a short text summary, to a
 * constant of RiskScore.RiskFactorTypeEnum through setData; the scan-age and OS-version factors
 * also get a colour band through setBandBase. updateRiskScore is the only entry point. It tallies
 * malware findings first, then scan age and OS level, then five device-state checks. Java enum
 * constants are single shared instances, so whatever these calls record is global and each run
 * replaces the previous run's values.
 */
package com.obdator.engine;

import android.content.Context;
import android.os.Build;

import java.util.Date;

class RiskScoreUpdater {

    /**
     * Each device-state check becomes a score of 1.0 when risky and 0 otherwise. The summary text
     * is non-empty only when the score is positive, so an unaffected device gets an empty string
     * for each of these factors.
     */
    public void updateRiskScore(Context p_context) {

        setMalwareFactors(p_context);
        setScanUpToDateFactor(p_context);
        setOsVersionFactor();

        RiskScore.RiskFactorTypeEnum risk_factor;

        double rooted_score = (DeviceStateChecks.isRooted() ? 1.0 : 0);
        risk_factor = RiskScore.RiskFactorTypeEnum.DeviceRooted;
        risk_factor.setData(rooted_score,(rooted_score > 0 ? "rooted=1" : ""));

        double debuggable_score = DeviceStateChecks.isDebuggable(p_context) ? 1.0 : 0;
        risk_factor = RiskScore.RiskFactorTypeEnum.HostDebuggable;
        risk_factor.setData(debuggable_score,(debuggable_score > 0 ? "debuggable=1" : ""));

        double emulator_score = DeviceStateChecks.isEmulator() ? 1.0 : 0;
        risk_factor = RiskScore.RiskFactorTypeEnum.HostInEmulator;
        risk_factor.setData(emulator_score,(emulator_score > 0 ? "emulator=1" : ""));

        // These two checks report a safe state, so the mapping is inverted: safe gives 0 and
        // unsafe gives 1.0.
        double unknown_sources_score = ActiveProtection.isUnknownSourcesSettingInSafeState(p_context) ? 0 : 1.0;
        risk_factor = RiskScore.RiskFactorTypeEnum.UnknownSources;
        risk_factor.setData(unknown_sources_score,(unknown_sources_score > 0 ? "unksrc=1" : ""));

        double usb_debugging_score = ActiveProtection.isUsbDebuggingSettingInSafeState(p_context) ? 0 : 1.0;
        risk_factor = RiskScore.RiskFactorTypeEnum.UsbDebugging;
        risk_factor.setData(usb_debugging_score,(usb_debugging_score > 0 ? "usbdbg=1" : ""));
    }

    /**
     * Tallies malware findings by definition category across both found-app and found-file lists,
     * then writes one factor per category. Scores are raw counts with no cap, so three trojans
     * give 3.0 and "trojan=3". Categories not handled by the switch are dropped.
     */
    private void setMalwareFactors(Context p_context) {

        int trojan_count = 0, adware_count = 0, sysmon_count = 0, pua_count = 0, worm_count = 0, root_count = 0, spyware_count = 0, unclass_count = 0;

        // The list size is fetched through the context on every pass, not cached once.
        for (int i = 0; i < MalwareFoundAppList.size(p_context); i++) {
            MalwareFoundItem found_item = MalwareFoundAppList.get(p_context,i);
            switch (found_item.getDefMetadata(p_context).getCategory()) {
                case Adware:
                    ++adware_count;
                    break;
                case SystemMonitor:
                    ++sysmon_count;
                    break;
                // PUAAdSDK falls into the same pua tally as PUA, so both appear under one
                // MalwarePUA factor.
                case PUAAdSDK:
                    ++pua_count;
                    break;
                case PUA:
                    ++pua_count;
                    break;
                case Worm:
                    ++worm_count;
                    break;
                case Rootkit:
                    ++root_count;
                    break;
                case Spyware:
                    ++spyware_count;
                    break;
                case Trojan:
                    ++trojan_count;
                    break;
                case Unclassified:
                    ++unclass_count;
                    break;
                default:
                    break;
            }
        }

        // The counters are not reset, so a category found once in apps and twice in files ends
        // with a count of 3.
        for (int i = 0; i < MalwareFoundFileList.size(p_context); i++) {
            MalwareFoundItem found_item = MalwareFoundFileList.get(p_context,i);
            switch (found_item.getDefMetadata(p_context).getCategory()) {
                case Adware:
                    ++adware_count;
                    break;
                case SystemMonitor:
                    ++sysmon_count;
                    break;
                case PUAAdSDK:
                    ++pua_count;
                    break;
                case PUA:
                    ++pua_count;
                    break;
                case Worm:
                    ++worm_count;
                    break;
                case Rootkit:
                    ++root_count;
                    break;
                case Spyware:
                    ++spyware_count;
                    break;
                case Trojan:
                    ++trojan_count;
                    break;
                case Unclassified:
                    ++unclass_count;
                    break;
                default:
                    break;
            }
        }

        RiskScore.RiskFactorTypeEnum risk_factor;

        //*** adware
        double adware_score = adware_count;
        risk_factor = RiskScore.RiskFactorTypeEnum.MalwareAdware;
        risk_factor.setData(adware_score,formatFactorData("adware",adware_count));

        //*** keylogger
        double keylog_score = 0;
        // No category feeds the keylogger tally, so this factor is always 0 with an empty summary.
        risk_factor = RiskScore.RiskFactorTypeEnum.MalwareKeyLogger;
        risk_factor.setData(keylog_score,formatFactorData("keylogger",0));

        //*** pua
        double pua_score = pua_count;
        risk_factor = RiskScore.RiskFactorTypeEnum.MalwarePUA;
        risk_factor.setData(pua_score,formatFactorData("pua",pua_count));

        //*** rootkit
        double rootkit_score = root_count;
        risk_factor = RiskScore.RiskFactorTypeEnum.MalwareRootkit;
        risk_factor.setData(rootkit_score,formatFactorData("rootkit",root_count));

        //*** spyware
        double spyware_score = spyware_count;
        risk_factor = RiskScore.RiskFactorTypeEnum.MalwareSpyware;
        risk_factor.setData(spyware_score,formatFactorData("spyware",spyware_count));

        //*** sysmon
        double sysmon_score = sysmon_count;
        risk_factor = RiskScore.RiskFactorTypeEnum.MalwareSystemMonitor;
        risk_factor.setData(sysmon_score,formatFactorData("sysmon",sysmon_count));

        //*** trojan
        double trojan_score = trojan_count;
        risk_factor = RiskScore.RiskFactorTypeEnum.MalwareTrojan;
        risk_factor.setData(trojan_score,formatFactorData("trojan",trojan_count));

        //*** unclassified
        double unclass_score = unclass_count;
        risk_factor = RiskScore.RiskFactorTypeEnum.MalwareUnclassified;
        risk_factor.setData(unclass_score,formatFactorData("unclassified",unclass_count));

        //*** worm
        double worm_score = worm_count;
        risk_factor = RiskScore.RiskFactorTypeEnum.MalwareWorm;
        risk_factor.setData(worm_score,formatFactorData("worm",worm_count));
    }

    /**
     * Returns "name=count" only for positive counts and an empty string otherwise; for example,
     * ("worm", 2) gives "worm=2".
     */
    private String formatFactorData(String p_factor_name, int p_factor_value) {

        return (p_factor_value > 0 ? p_factor_name + "=" + p_factor_value : "");
    }

    private void setScanUpToDateFactor(Context p_context) {

        // The stored scan time is in milliseconds. Integer division truncates the gap to whole
        // hours, so 7h59m counts as 7.
        long last_scan_time = AppPreferencesEngine.getLongPreference(p_context, "last_scan");
        Date nowdt = new Date();
        long now_time = nowdt.getTime();
        long diff = (now_time - last_scan_time)/1000/60/60;  // hours
        RiskScore.RiskFactorTypeEnum risk_factor;

        // Under 8 hours is green, scaled by (hours/8)/0.5; for example, 5 hours gives 1.25. At 0
        // hours the value is 0 and the summary is empty. A last-scan time ahead of the clock gives
        // a negative gap, which also lands here with an empty summary.
        if (diff < 8) {  // within 8 hours of last scan
            double value = ( Double.valueOf(diff) / 8.0 ) / 0.5;
            risk_factor = RiskScore.RiskFactorTypeEnum.ScanUpToDate;
            risk_factor.setData(value, (value > 0 ? "hrsSinceScan=" + diff + ";green;data=" + value : ""));
            risk_factor.setBandBase(RiskScore.BandTypeEnum.GREEN);
        } else if (diff < 168) {                                  // week
            // From 8 up to 167 hours is yellow, scaled by (days/7)/0.5; for example, 48 hours
            // gives (2/7)/0.5 ≈ 0.571.
            double value = ( ( Double.valueOf(diff) / 24.0) / 7.0 ) / 0.5;
            risk_factor = RiskScore.RiskFactorTypeEnum.ScanUpToDate;
            risk_factor.setData(value, "hrsSinceScan=" + diff + ";yellow;data=" + value);
            risk_factor.setBandBase(RiskScore.BandTypeEnum.YELLOW);
        } else {
            // A week or more is red with a fixed value of 1.
            double value = 1;
            risk_factor = RiskScore.RiskFactorTypeEnum.ScanUpToDate;
            risk_factor.setData(value, "hrsSinceScan=" + diff + ";red;data=" + value);
            risk_factor.setBandBase(RiskScore.BandTypeEnum.RED);
        }
    }

    private void setOsVersionFactor() {

        // Clamps the reference level to at least 19, so the green-branch denominator
        // (slider_apilevel - 14) is never below 5 and never zero.
        int slider_apilevel = (Build.VERSION.SDK_INT > 19 ? Build.VERSION.SDK_INT : 19);
        int sdk_release = Build.VERSION.SDK_INT;

        if (sdk_release < 14) {
            // Below level 14 is yellow: (14 - level)/6/0.5, so level 10 gives 4/6/0.5 ≈ 1.333.
            double apilevel_frac = ( ( (14 - sdk_release)*1.0 ) / 6 ) / 0.5;
            RiskScore.RiskFactorTypeEnum risk_factor = RiskScore.RiskFactorTypeEnum.OsVersionUpToDate;
            risk_factor.setBandBase(RiskScore.BandTypeEnum.YELLOW);
            risk_factor.setData(apilevel_frac, "apiLevel=" + sdk_release + ";yellow;data=" + apilevel_frac);

        } else {
            // From level 19 up, slider_apilevel equals the SDK level, so the value is 0 and the
            // summary is empty. Between 14 and 18 the value falls as the level rises: level 16
            // gives 3/5/0.5 = 1.2, and level 14 gives 2.0.
            double apilevel_frac = ( ( (slider_apilevel - sdk_release)*1.0 ) / (slider_apilevel - 14) ) / 0.5;
            RiskScore.RiskFactorTypeEnum risk_factor = RiskScore.RiskFactorTypeEnum.OsVersionUpToDate;
            risk_factor.setBandBase(RiskScore.BandTypeEnum.GREEN);
            risk_factor.setData(apilevel_frac, (apilevel_frac > 0 ? "apiLevel=" + sdk_release + ";green;data=" + apilevel_frac : ""));
        }
    }

}
