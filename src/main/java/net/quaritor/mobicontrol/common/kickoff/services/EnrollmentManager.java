/*
 * Turns raw enrollment input into EnrollmentModel objects, either from typed fields or from an
 * EnrollmentConfig request. Both paths trim the site name and device class and compute the ID,
 * host-name and URL flags from the enrollment ID. parseServerUrl is the shared server-URL test,
 * also used by EnrollmentForm2.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import net.quaritor.mobicontrol.common.agent.task.EnrollmentConfig;
import net.quaritor.mobicontrol.common.kickoff.services.dse.EnrollUrls;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.IpAddressUtils;
import net.quaritor.mobicontrol.util.PasswordUtils;

import org.jetbrains.annotations.NotNull;

@Singleton
public class EnrollmentManager {
    private final LogDispatcher logger;

    @Inject
    public EnrollmentManager(@NotNull final LogDispatcher logger) {
        this.logger = logger;
    }

    public static Optional<URL> parseServerUrl(String appServerUrl) {
        return EnrollUrls.parseUrl(appServerUrl);
    }

    public EnrollmentModel createEnrollmentModel(String enrollmentId, String siteName, String deviceClass) {
        boolean isUrl = false;
        String hostName = null;
        try {
            URI enrollmentUri = new URI(enrollmentId);
            if (!parseServerUrl(enrollmentId).isPresent()) {
                hostName = enrollmentUri.getHost();
                if (!TextUtils.isEmpty(hostName)) {
                    enrollmentId = hostName;
                }
            } else {
                isUrl = true;
            }
        } catch (URISyntaxException e) {
            // Input that is not a valid URI, such as text with a space, is kept unchanged with the
            // URL flag false; only a warning is logged.
            logger.warningf("[EnrollmentManager][createEnrollmentModel] Enrollment ID is not server URL address: %s", enrollmentId);
        }

        // A null site name or device class stays null here, whereas the request path turns null
        // into an empty string.
        String siteNameTrimmed = Optional.fromNullable(siteName).isPresent() ? siteName.trim() : null;
        String deviceClassTrimmed = Optional.fromNullable(deviceClass).isPresent() ? deviceClass.trim() : null;
        return new EnrollmentModelBuilder(enrollmentId)
                .withSiteName(siteNameTrimmed)
                .withDeviceClass(deviceClassTrimmed)
                .withEnrollmentId(PasswordUtils.isValidPassword(enrollmentId))
                .withHostNameValid(IpAddressUtils.isValidDomainName(enrollmentId))
                .withUrlValid(isUrl)
                .build();
    }

    public EnrollmentModel createEnrollmentModelFromRequest(EnrollmentConfig enrollmentRequest) {
        String siteName = enrollmentRequest.getSiteName();
        String deviceClass = enrollmentRequest.getDeviceClass();

        // The enrollment ID is used as given: there is no host extraction, and the URL flag comes
        // from the request rather than from parsing.
        String siteNameTrimmed = Optional.fromNullable(siteName).isPresent() ? siteName.trim() : "";
        String deviceClassTrimmed = Optional.fromNullable(deviceClass).isPresent() ? deviceClass.trim() : "";
        logger.debug("EnrollmentModel " + siteName + "|" + deviceClass + "|" + enrollmentRequest.getEnrollmentId());
        return new EnrollmentModelBuilder(enrollmentRequest.getEnrollmentId())
                .withSiteName(siteNameTrimmed)
                .withDeviceClass(deviceClassTrimmed)
                .withEnrollmentId(PasswordUtils.isValidPassword(enrollmentRequest.getEnrollmentId()))
                .withHostNameValid(IpAddressUtils.isValidDomainName(enrollmentRequest.getEnrollmentId()))
                .withUrlValid(enrollmentRequest.isEnrollmentUrlValid())
                .build();
    }
}
