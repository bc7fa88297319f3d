package com.obdator.engine;

/**
 * Risk factor types combine threat type and environmental issues (eg rooting, usb debugging, etc)
 */
public enum RiskScore$RiskFactorTypeEnum {
    /**
     * Malware trojans
     */
    MalwareTrojan(67),
    /**
     * Mobile system monitors
     */
    MalwareSystemMonitor(67),
    /**
     * Malware computer worms
     */
    MalwareWorm(67),
    /**
     * Malware computer rootkits
     */
    MalwareRootkit(67),
    /**
     * Malware computer spyware
     */
    MalwareSpyware(67),
    /**
     * Malware computer keyloggers
     */
    MalwareKeyLogger(67),
    /**
     * Malware other
     */
    MalwareUnclassified(67),
    /**
     * Mobile adware
     */
    MalwareAdware(34),
    /**
     * Potentially unwanted applications
     */
    MalwarePUA(0),
    /**
     * Device rooted
     */
    DeviceRooted(67),
    /**
     * Scanner up-to-date?
     */
    ScanUpToDate(0),
    /**
     * Host is debuggable?
     */
    HostDebuggable(67),
    /**
     * Host is in emulator?
     */
    HostInEmulator(67),
    /**
     * Unknown sources enabled in settings?
     */
    UnknownSources(34),
    /**
     * Usb debugging enabled in settings?
     */
    UsbDebugging(34),
    /**
     * OS version up-to-date?
     */
    OsVersionUpToDate(0);

    // The base number to be added to the score when in this group
    int bandBase = 0;
    // The numeric weight of this risk factor
    double weight = 1.0;
    // The data for this factor
    double data = 0.0;
    // Textual comment
    String comment = "";

    /**
     * Each constant starts with weight 1.0, data 0.0 and an empty comment. It adds its weight to
     * its band's total but adds nothing to the weighted sum until setData gives it positive data.
     */
    private RiskScore$RiskFactorTypeEnum(int colorBase) {
        bandBase = colorBase;
    }

    /**
     * Modifies the importance weight of the factor
     *
     * @param w
     *            non-negative factor weight
     */
    public void setWeight(double w) {
        // Negative weights are refused because they would cut a band's total weight and could make
        // it zero or negative, which computeFactors treats as an empty band.
        if (w < 0)
            throw new IllegalArgumentException("Argument cannot be negative");

        weight = w;

        // Done
        return;
    }

    /**
     * Updates the weighted score with a new value
     *
     * @param s
     *            non-negative score value
     * @param explan
     *            textual description of what the score value represents
     */
    protected void setData(double s, String explan) {
        // The value is checked before any field changes, so a rejected value leaves data and
        // comment as they were.
        if (s < 0)
            throw new IllegalArgumentException("Argument cannot be negative");

        data = s;
        comment = explan;
        // A null explanation is stored as empty, so the details entry always carries a string.
        if (comment == null)
            comment = "";

        // Done
        return;
    }

    /**
     * @param c is GREEN, YELLOW, or RED
     */
    protected void setBandBase(RiskScore$BandTypeEnum c) {
        // Any other value, null included, resets the base to green.
        if (c == RiskScore$BandTypeEnum.RED)
            bandBase = 67;
        else if (c == RiskScore$BandTypeEnum.YELLOW)
            bandBase = 34;
        else
            bandBase = 0;
    }
}
