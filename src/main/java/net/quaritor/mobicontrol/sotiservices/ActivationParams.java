/*
 * Holds the values sent with an activation, deactivation or child-license call: a request type
 * fixed at construction plus device and registration strings set afterwards.
 * LicenseServiceManager.buildParams fills in the agent version, hardware id, registration code and
 * installation id. The license key is set only by callers that have one, so otherwise it stays
 * null.
 */
package net.quaritor.mobicontrol.sotiservices;

public class ActivationParams {
    protected int type;

    private String agentVersion;
    private String hardwareId;
    private String regCode;
    private String installationId;
    private String licenseKey;

    public ActivationParams(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getAgentVersion() {
        return agentVersion;
    }

    public void setAgentVersion(String agentVersion) {
        this.agentVersion = agentVersion;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }
}
