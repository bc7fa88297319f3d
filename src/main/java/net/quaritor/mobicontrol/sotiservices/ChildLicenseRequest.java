/*
 * Copies ActivationParams into the JSON body of the child-license request. Gson reads these
 * private fields directly, so the field names become JSON keys; the agent version is not copied.
 */
package net.quaritor.mobicontrol.sotiservices;

public class ChildLicenseRequest {
    private final String hardwareId;
    private final String installationId;
    private final int type;
    private final String regCode;

    private final String licenseKey;

    ChildLicenseRequest(ActivationParams params){
        hardwareId = params.getHardwareId();
        installationId = params.getInstallationId();
        type = params.getType();
        regCode = params.getRegCode();
        licenseKey = params.getLicenseKey();
    }
}
