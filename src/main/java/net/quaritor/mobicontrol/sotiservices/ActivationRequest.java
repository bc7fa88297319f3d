/*
 * Holds the six ActivationParams values for serialization. Only this package can build one, and
 * later changes to the params do not reach a built request because each getter is read once in the
 * constructor.
 */
package net.quaritor.mobicontrol.sotiservices;

/**
 * The JSON body of an activation or deactivation request. Copies the params' values when
 * constructed.
 */
public class ActivationRequest {
    private final String agentVersion;
    private final String hardwareId;
    private final String installationId;
    private final int type;
    private final String regCode;
    private final String licenseKey;

    ActivationRequest(ActivationParams params) {
        agentVersion = params.getAgentVersion();
        hardwareId = params.getHardwareId();
        installationId = params.getInstallationId();
        type = params.getType();
        regCode = params.getRegCode();
        licenseKey = params.getLicenseKey();
    }
}
