/*
 * Enrolls the device with a DSE and stores what it returns. The injected device type is mapped to
 * a DSE device family, the enrollment URL is rewritten for that family, and the client fetches the
 * DSE's model. If the model lists at least one deployment server, the family is checked and then
 * the servers, site, class, device name, root certificates and add-device rule id are written to
 * storage. With no servers, a non-blank DSE error log message becomes a KickoffMessageException;
 * otherwise a KickoffException naming the request is thrown.
 */
package net.quaritor.mobicontrol.common.kickoff.services.dse;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.deployment.DeploymentServer;
import net.quaritor.deployment.DeploymentServerList;
import net.quaritor.deployment.DeploymentServerStorage;
import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.deployment.ServerSection;
import net.quaritor.mobicontrol.binding.DeviceBinding;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffDetailedException;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffException;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffMessageException;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentModel;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.ssl.RootCertificateManager;
import net.quaritor.ssl.RootCertificateStorage;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("WeakerAccess")
public class DseEnrollmentManager {
  /**
   * Used when the DSE returns a blank or whitespace-only device name.
   */
  private static final String DEFAULT_DEVICE_NAME = "AndroidPlus %AUTONUM%";

  private final DseEnrollmentClient enrollmentClient;
  private final DeploymentServerStorage dseStorage;
  private final ConnectionSettings deviceInfo;
  private final RootCertificateManager certManager;
  private final RootCertificateStorage certStorage;
  private final LogDispatcher logger;
  /**
   * Only 85 and 95 map to a DSE family in getDeviceFamily; any other value yields -1.
   */
  private final Integer deviceType;

  /**
   * Instantiates a new Enrollment manager.
   *
   * @param enrollmentClient client for retrieving enrollment model from DSE via HTTP
   * @param dseStorage       the storage
   * @param deviceInfo       the configuration utility
   * @param certManager      the Certificate manager
   * @param certStorage      the Certificate storage
   * @param logger           the MobiControl logger
   * @param deviceType       the deviceType of this device
   */
  @Inject
  public DseEnrollmentManager(@NotNull final DseEnrollmentClient enrollmentClient,
                              @NotNull final DeploymentServerStorage dseStorage,
                              @NotNull final ConnectionSettings deviceInfo,
                              @NotNull final RootCertificateManager certManager,
                              @NotNull final RootCertificateStorage certStorage,
                              @NotNull final LogDispatcher logger,
                              @DeviceBinding @NotNull final Integer deviceType) {
    this.enrollmentClient = enrollmentClient;
    this.dseStorage = dseStorage;
    this.deviceInfo = deviceInfo;
    this.certManager = certManager;
    this.certStorage = certStorage;
    this.logger = logger;
    this.deviceType = deviceType;
  }

  /**
   * Enroll to DSE. Connects to DSE and imports the enrollment information.
   *
   * @param enrollModel the enrollment model
   * @throws KickoffException something went wrong and enrollment failed
   */
  public void enroll(final EnrollmentModel enrollModel) throws KickoffException {
    // With family -1, or a URL not flagged valid, EnrollUrls only normalizes the URL rather than
    // rewriting it to /mc/EnrollInfo.
    final EnrollmentModel enrollInfo = EnrollUrls.toEnrollInfo(enrollModel, getDeviceFamily());
    final DseEnrollmentModel dseModel = enrollmentClient.fetchEnrollmentModel(enrollInfo);

    // Error messages are logged before branching, so they are recorded even when the DSE also
    // returned servers.
    logEnrollErrorMessages(dseModel.getErrorLogMessage(), dseModel.getErrorUserMessage());

    if (dseModel.getDsList().length > 0) {
      // The check runs before saving, so a model for another family throws and leaves the stored
      // servers, settings and certificates unchanged.
      checkDeviceFamily(dseModel);

      saveEnrollmentInfo(dseModel);

    } else if (StringUtils.hasNonWhitespace(dseModel.getErrorLogMessage())) {
      throw new KickoffMessageException("DSE error message: " + dseModel.getErrorLogMessage());
    } else {
      throw new KickoffException("Failed to connect to DSE: " + enrollInfo.toString());
    }
  }

  private void saveEnrollmentInfo(final DseEnrollmentModel enrollmentModel) {
    final DeploymentServerList dsList = createDsList(enrollmentModel.getDsList());

    // Clearing first makes the DSE's list replace, not extend, the previously stored servers.
    dseStorage.clearAll();
    // Only the primary section is written, and backup entries are stripped from it.
    dseStorage.storeServers(ServerSection.PRIMARY, dsList.withoutBackups());

    deviceInfo.setSiteName(enrollmentModel.getSiteName());
    deviceInfo.setDeviceClass(enrollmentModel.getDeviceClass());
    if (StringUtils.hasNonWhitespace(enrollmentModel.getDeviceName())) {
      deviceInfo.setDeviceName(enrollmentModel.getDeviceName());
    } else {
      logger.warningf("[DseEnrollmentManager][saveEnrollmentInfo] DSE did provide a device name, using default: %s", DEFAULT_DEVICE_NAME);
      deviceInfo.setDeviceName(DEFAULT_DEVICE_NAME);
    }

    // The order matters: old backup certificates are removed, the DSE's root certificates are
    // written to settings storage, and only then are they imported from that storage.
    certManager.removeBackupCertificates();
    certStorage.storeAllCertificates(enrollmentModel.getRootCertificates());
    certManager.importCertificatesFromSettingsStorage();

    deviceInfo.setAddDeviceRuleId(enrollmentModel.getAddDeviceRuleId());
  }

  protected void checkDeviceFamily(final DseEnrollmentModel dseModel) throws KickoffMessageException {
    if (!matchesDeviceFamily(dseModel)) {
      logger.errorf("[DseEnrollmentManager][enroll] Enrollment URL is not for this device! Rule device family: %d", dseModel.getDeviceFamily());
      throw new KickoffDetailedException("Enrollment URL is not for this device family");
    }
  }

  private boolean matchesDeviceFamily(final DseEnrollmentModel dseModel) {
    // Example: deviceType 85 gives family 4, so a DSE model reporting family 6 fails this test and
    // checkDeviceFamily throws KickoffDetailedException.
    return getDeviceFamily() == dseModel.getDeviceFamily();
  }

  private void logEnrollErrorMessages(final String errorMessage, final String userMessage) {
    if (StringUtils.hasNonWhitespace(errorMessage)) {
      logger.errorf("[DseEnrollmentManager][logEnrollErrorMessages] DSE json error message: %s", errorMessage);
    }
    if (StringUtils.hasNonWhitespace(userMessage)) {
      logger.errorf("[DseEnrollmentManager][logEnrollErrorMessages] DSE json USER error message: %s", userMessage);
    }
  }

  /**
   * Each string is parsed with its array index, so the stored servers keep the DSE's order; an
   * empty array gives an empty list.
   */
  protected static DeploymentServerList createDsList(final String[] dsList) {
    final List<DeploymentServer> serverList = new ArrayList<>();
    for (int i = 0; i < dsList.length; ++i) {
      serverList.add(DeploymentServer.parse(dsList[i], i, false));
    }
    return DeploymentServerList.of(serverList);
  }

  // maps the device type to the DSE device family, -1 if unsupported
  private int getDeviceFamily() {
    // deviceType is an Integer compared with int literals, so it is unboxed here; a null value
    // would throw NullPointerException.
    return (deviceType == 85 ? 4
        : (deviceType == 95 ? 6 : -1));
  }
}
