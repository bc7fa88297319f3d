package net.quaritor.mobicontrol.common.kickoff.services.dse;

import android.text.TextUtils;

import com.google.common.base.Optional;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentModel;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentModelBuilder;

/**
 * Utility methods for handling enrollment URLs.
 */
public final class EnrollUrls {

  public static final String HTTPS_SCHEME = "https://";
  public static final String ENROLL_INFO_PATH = "/mc/EnrollInfo";
  public static final String DEVICE_FAMILY_QUERY = "/?deviceFamily=";
  public static final String ROOT_PATH = "/";

  private EnrollUrls() {
    // static class with only static methods
  }

  /**
   * Attempt to create a URL from the url string. If it fails, attempt adding a https:// scheme.
   * If it still fails or the string has no dot after its first character, return absent.
   *
   * @param url string representation of the URL
   * @return the parsed URL, or absent
   */
  public static Optional<URL> parseUrl(final String url) {
    Optional<URL> urlOrAbsent = Optional.absent();
    try {
      urlOrAbsent = Optional.of(new URL(url));
    } catch (final MalformedURLException e) {
      try {
        urlOrAbsent = Optional.of(new URL(HTTPS_SCHEME + url));
      } catch (final MalformedURLException e1) {
        // url can't be converted
      }
    }
    // reject strings without a dot after the first character
    final String host = url;
    // The check runs on the input string. A string with no dot, such as "localhost", or with its
    // first dot at index 0, is rejected even if it parsed.
    if (host.indexOf('.') < 1) {
      urlOrAbsent = Optional.absent();
    }
    return urlOrAbsent;
  }

  /**
   * Takes enrollment info model and rewrites its enrollment id
   * based on two criteria:
   * <ol>
   * <li>device family (4 or 6 supported)</li>
   * <li>the model's enrollment URL is flagged as valid</li>
   * </ol>
   * Otherwise the enrollment id is only normalized to a URL, if it can be parsed.
   *
   * @param enrollInfo      original enrollment model
   * @param deviceTypeFlags device family
   * @return a new enrollment model with the possibly updated enrollment URL
   */
  public static EnrollmentModel toEnrollInfo(final EnrollmentModel enrollInfo, final int deviceTypeFlags) {
    final String enrollmentId;
    // Rewriting needs family 4 or 6 and a model that flags its URL as valid. Otherwise an id that
    // cannot be parsed is passed on unchanged.
    if (supportedDeviceType(deviceTypeFlags) && sourceSupportsRewrite(enrollInfo)) {
      enrollmentId = rewriteEnrollUrl(enrollInfo, deviceTypeFlags);
    } else {
      final Optional<URL> uriOptional = parseUrl(enrollInfo.getEnrollmentId());
      enrollmentId = uriOptional.isPresent() ? uriOptional.get().toString() : enrollInfo.getEnrollmentId();
    }

    // Builds a new model, so the caller's model is not modified. Only the enrollment id may
    // differ.
    return new EnrollmentModelBuilder(enrollmentId)
        .withDeviceClass(enrollInfo.getDeviceClass())
        .withSiteName(enrollInfo.getSiteName())
        .withHostNameValid(enrollInfo.isHostNameValid())
        .withEnrollmentId(enrollInfo.isEnrollmentId())
        .withUrlValid(enrollInfo.isEnrollmentUrlValid())
        .build();
  }

  private static boolean supportedDeviceType(final int deviceTypeFlags) {
    return ((deviceTypeFlags == 4) ||
        (deviceTypeFlags == 6) );
  }

  private static boolean sourceSupportsRewrite(final EnrollmentModel enrollInfo) {
    return enrollInfo.isEnrollmentUrlValid();
  }

  private static String rewriteEnrollUrl(final EnrollmentModel enrollInfo, final int deviceTypeFlags) {
    String url = enrollInfo.getEnrollmentId();
    final Optional<URL> uriOptional = parseUrl(enrollInfo.getEnrollmentId());
    if (uriOptional.isPresent()) {
      url = buildEnrollUrl(deviceTypeFlags, uriOptional.get());
    }
    return url;
  }

  private static String buildEnrollUrl(final int deviceTypeFlags, final URL uri) {
    String result;
    try {
      final String enrollPath = buildEnrollPath(deviceTypeFlags, uri);
      // Keeps protocol, host and port and replaces path and query. A port of -1, meaning none
      // given, keeps the protocol's default port.
      result = new URL(uri.getProtocol(), uri.getHost(), uri.getPort(), enrollPath).toString();
    } catch (final MalformedURLException e) {
      // If rebuilding fails, the parsed URL is used unchanged.
      result = uri.toString();
    }
    return result;
  }

  private static String buildEnrollPath(final int deviceTypeFlags, final URL uri) {
    // getFile includes the query, so "/enroll?x=1" matches no pattern and is kept as is.
    String enrollPath = uri.getFile();
    // Examples with family 4: "/Enroll/" gives "/mc/EnrollInfo/?deviceFamily=4". "/enroll/12/"
    // gives "/mc/EnrollInfo/12". "/12/" gives "/mc/EnrollInfo/12/". "" and "/" give the same as
    // "/enroll". Any other path is kept.
    if (enrollPath.matches("(?i)^/enroll/?$")) {
      // "/enroll" or "/enroll/".
      enrollPath = ENROLL_INFO_PATH + DEVICE_FAMILY_QUERY + deviceTypeFlags;
    } else if (enrollPath.matches("^(?i)/enroll/[0-9]+/?$")) {
      // "/enroll/xx" or "/enroll/xx/" => extract site name number
      final Pattern pattern = Pattern.compile("/[0-9]+");
      // "/enroll" contains no digits, so the first "/digits" match is the site number, without any
      // trailing slash.
      final Matcher matcher = pattern.matcher(enrollPath);
      if (matcher.find()) {
        enrollPath = ENROLL_INFO_PATH + matcher.group();
      }
    } else if (!TextUtils.isEmpty(enrollPath) && !ROOT_PATH.equals(enrollPath)){
      if (enrollPath.matches("^/[0-9]+/?$")) {
        // "/xx" or "/xx/"
        enrollPath = ENROLL_INFO_PATH + enrollPath;
      }
    } else {
      // "/" or ""
      enrollPath = ENROLL_INFO_PATH + DEVICE_FAMILY_QUERY + deviceTypeFlags;
    }
    return enrollPath;
  }
}
