/*
 * Plain data object filled from the DSE answer. It has no setters, so only the deserializer writes
 * the fields, and the array getters never return null.
 */
package net.quaritor.mobicontrol.common.kickoff.services.dse;

/**
 * The enrollment information a DSE answers with (JSON, read by Gson through the field names):
 * the deployment servers to connect to, where the device goes on them and the root certificates
 * to trust. An answer without servers carries the DSE's error messages instead.
 */
public class DseEnrollmentModel {
  /**
   * The empty default covers an answer that omits the field; the getter covers one that sets it to
   * null.
   */
  private String[] dsList = new String[0];
  private String siteName;
  private String deviceClass;
  private String deviceName;
  private String[] rootCertificates = new String[0];
  /**
   * Numeric fields the answer leaves out stay 0.
   */
  private int addDeviceRuleId;
  private int deviceFamily;
  private String errorLogMessage;
  private String errorUserMessage;

  public String[] getDsList() {
    // Returns a new empty array on each call with a null field, so callers can loop over the
    // result without a null check.
    return dsList == null ? new String[0] : dsList;
  }

  public String getSiteName() {
    return siteName;
  }

  public String getDeviceClass() {
    return deviceClass;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public String[] getRootCertificates() {
    return rootCertificates == null ? new String[0] : rootCertificates;
  }

  public int getAddDeviceRuleId() {
    return addDeviceRuleId;
  }

  public int getDeviceFamily() {
    return deviceFamily;
  }

  public String getErrorLogMessage() {
    return errorLogMessage;
  }

  public String getErrorUserMessage() {
    return errorUserMessage;
  }
}
