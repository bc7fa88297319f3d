package net.quaritor.mobicontrol.appcatalog;

import android.net.Uri;

import com.turbomanage.httpclient.AbstractHttpClient;
import com.turbomanage.httpclient.HttpResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationInfoService;
import net.quaritor.mobicontrol.http.HttpClientProvider;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.SafeParsers;
import net.quaritor.mobicontrol.util.StreamUtils;
import net.quaritor.ssl.TrustManagerStrategy;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.validator.routines.UrlValidator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link AppCatJsonProcessor} is a utility class that downloads and parses JSON data from
 * a given Json URL and generates a list of catalog items, each with its own attributes.
 */
public class AppCatJsonProcessor {

    public static final String DESCRIPTION = "Description";
    public static final String TYPE = "Type";
    public static final String APP_ID = "AppID";
    public static final String SCREENSHOT_URLS = "ScreenshotURLs";
    public static final String ICON_URL = "IconURL";
    public static final String VENDOR = "Vendor";
    public static final String MANDATORY = "Mandatory";
    public static final String PRICE = "Price";
    public static final String INSTALL_URL = "InstallURL";
    public static final String VERSION = "Version";
    public static final String NAME = "Name";
    public static final String CONFIGURATION_URI_TEMPLATE = "ConfigurationUriTemplate";

    @NotNull
    private final Environment2 resourceProvider;
    private final LogDispatcher logger;
    private final ApplicationInstallationInfoService installationInfoService;
    private final HttpClientProvider httpClientFactory;

    public static final String CONFIGURATION_URI = "ConfigurationUri";

    @Inject
    public AppCatJsonProcessor(@NotNull final LogDispatcher logger, @NotNull final Environment2 resourceProvider,
                               @NotNull final ApplicationInstallationInfoService installationInfoService,
                               @NotNull final HttpClientProvider httpClientFactory) {
        this.resourceProvider = resourceProvider;
        this.logger = logger;
        this.installationInfoService = installationInfoService;
        this.httpClientFactory = httpClientFactory;
    }

    /**
     * Turns Java escape sequences into characters; for example, a backslash followed by t becomes
     * a tab.
     */
    @ApiMarker
    public static String unescape(final String value) throws IOException {
        final StringWriter writer = new StringWriter();
        StringEscapeUtils.unescapeJava(writer, value);
        return writer.toString();
    }

    /**
     * Download the app catalog JSON at the given URL.
     * Returns null if the URL is not a valid URL, and an empty string if an exception occurred
     * while connecting to the server, no response was received or the server returned an error
     *
     * @param url The Json URL
     */
    @Nullable
    public String fetchJson(@NotNull final String url) {
        String response = null;
        // An invalid URL returns null before any network use; connection or server failures return
        // "" instead, so callers can tell the two apart.
        final UrlValidator urlValidator = UrlValidator.getInstance();

        //Only proceed if the provided URL is valid
        if (!urlValidator.isValid(url)) {
            return response;
        }

        // A client is built per host so the app catalog trust strategy applies to that host.
        final AbstractHttpClient client = createHttpClient(Uri.parse(url).getHost());

        logger.debugf("[AppCatJsonProcessor][getJsonObject]Connecting to: %s", url);
        long startTime = System.currentTimeMillis();

        try {
            HttpResponse rsp = client.get(url, null);
            long endTime = System.currentTimeMillis();
            logger.debugf("[AppCatJsonProcessor][getJsonObject]Total Network Transfer Time: %dms", (endTime - startTime));
            if (rsp == null) {
                logger.errorf("[AppCatJsonProcessor][getJsonObject] Unable to connect to web server to download JSON object");
                response = "";
            } else if (rsp.getStatus() / 100 == 2) {
                // The body is returned as received; it may be empty and is not checked as JSON.
                response = rsp.getBodyAsString();
            } else {
                logger.errorf("[AppCatJsonProcessor][getJsonObject] Web server returned error code when downloading JSON object: %d", rsp.getStatus());
                response = "";
            }
        } catch (RuntimeException e) {
            logger.errorWithCause("[AppCatJsonProcessor][getJsonObject] HTTP request exception", e);
            response = "";
        }
        return response;
    }

    /**
     * Parses a JSON file and returns a list of {@link AppCatalogItem}s to be inserted in the catalog
     *
     * @param appList String representing JSON file
     * @return list of catalog items
     */
    public List<AppCatalogItem> parseAppList(String appList) {
        List<AppCatalogItem> catalogItems = new ArrayList<>();
        try {
            // Malformed JSON or a missing "Apps" array stops parsing. Items parsed before the
            // error are still returned.
            JSONObject json = new JSONObject(appList);
            JSONArray appArray = json.getJSONArray("Apps");

            for (int i = 0; i < appArray.length(); i++) {
                JSONObject appInfo = appArray.getJSONObject(i);

                // A simple String: no need to verify its type
                final String description = readString(appInfo, DESCRIPTION, null);

                String appType = readString(appInfo, TYPE, null);
                // Unknown or missing types fall back to the consumer type.
                AppType type = parseAppType(appType, AppType.APP_TYPE_CONSUMER);

                final String appId = readString(appInfo, APP_ID, null);

                // Install status uses the AppID as the package name, compared against the catalog
                // version.
                final AppInstallState appStatus = getAppStatus(appId, getVersion(appInfo));

                final List<String> screenshotURLs = getScreenshotUrls(appInfo);
                final String iconUrl = readString(appInfo, ICON_URL, null);
                final String vendor = readString(appInfo, VENDOR, null);
                final String version = readString(appInfo, VERSION, null);
                // A missing or null Name shows as "Unknown".
                final String name = readString(appInfo, NAME, "Unknown");
                final String installUrl = readString(appInfo, INSTALL_URL, null);
                final boolean isMandatory = appInfo.optBoolean(MANDATORY, false);
                // A missing or unparsable Price becomes 0.0.
                double price = SafeParsers.parseDouble(readString(appInfo, PRICE, null)).or(0.0);

                // Only the presence of a configuration template is kept; its text is not passed to
                // the item.
                String configUrl = readString(appInfo, CONFIGURATION_URI_TEMPLATE, "");
                boolean hasConfigurationUri = configUrl.length() > 0;

                AppCatalogItem appCatalogItem = new AppCatalogItem(
                        resourceProvider, description, type, appId, screenshotURLs,
                        iconUrl, vendor, isMandatory, price, installUrl, version,
                        name, hasConfigurationUri, appStatus);

                catalogItems.add(appCatalogItem);
            }
        } catch (JSONException e) {
            logger.errorf("[AppCatJsonProcessor][createAppCatList] unable to update AppCatalog, JSON is corrupt or not available");
        }

        logger.debugf("[AppCatJsonProcessor][createAppCatList] Number of Entries: %d", catalogItems.size());
        return catalogItems;
    }

    /**
     * given an appId in a catalog, retrieve its description
     */
    public String getDescription(String appId, final AppCatalog2 apps) throws AppCatalogStorageException {
        String description = "";
        // The appId is sent as a query parameter, but the response is still scanned for the
        // matching entry. No match leaves the description empty.
        String catalog = fetchJson(apps.getJsonUrl() + "?appId=" + appId);
        try {
            JSONObject json = new JSONObject(catalog);
            JSONArray jsonArray = json.getJSONArray("Apps");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                if (appId.equals(readString(item, APP_ID, null))) {
                    description = readString(item, DESCRIPTION, "");
                    break;
                }
            }
        } catch (JSONException e) {
            logger.errorWithCause("[AppCatJsonProcessor][getDescription] JSON Exception", e);
        }
        return description;
    }

    @Nullable
    public Uri getConfigurationUri(final String jsonURL) {
        // The incoming jsonURL already carries the appId query

        Uri result = null;
        try {
            final String appManifest = fetchJson(jsonURL);
            // Null only for an invalid URL; an empty response fails JSON parsing and also yields
            // null.
            if (appManifest != null) {
                // Reads ConfigurationUri, a different key from the ConfigurationUriTemplate used
                // in parseAppList.
                String configurationUri = readString(new JSONObject(appManifest), CONFIGURATION_URI, null);
                if (configurationUri != null) {
                    // the JSON contains an escaped file path, so we unescape this
                    result = Uri.parse(unescape(configurationUri));
                }
            }
        } catch (JSONException e) {
            logger.debug(e.getMessage());
        } catch (IOException e) {
            logger.debug(e.getMessage());
        }

        return result;
    }

    /**
     * Downloads an icon and saves it to the given file.
     *
     * @param iconUrl:  The location to obtain the icon
     * @param fileName: The path of the file to write the icon to
     */
    public void downloadIcon(String iconUrl, String fileName) {
        final AbstractHttpClient client = createHttpClient(Uri.parse(iconUrl).getHost());
        InputStream is;
        try {
            HttpResponse rsp = client.get(iconUrl, null);
            if (rsp == null) {
                logger.errorf("[AppCatJsonProcessor][downloadIcon] Unable to connect to web server to download icon");
            } else if (rsp.getStatus() / 100 == 2) {
                is = new ByteArrayInputStream(rsp.getBody());
                // The target file is created or truncated only after a successful response; errors
                // leave any existing file untouched.
                final FileOutputStream iconStream = new FileOutputStream(new File(fileName));

                StreamUtils.copyAndClose(is, iconStream);
            } else {
                logger.errorf("[AppCatJsonProcessor][downloadIcon] Web server returned error code when downloading icon: %d", rsp.getStatus());
            }
        } catch (IOException e) {
            logger.errorWithCause("[AppCatJsonProcessor][downloadIcon] Failed while downloading Icon", e);
        } catch (RuntimeException e) {
            logger.errorWithCause("[AppCatJsonProcessor][downloadIcon] HTTP request exception", e);
        }
    }

    /**
     * Creates a client to download URL's for the given host
     * Uses the app catalog trust manager strategy
     */
    public AbstractHttpClient createHttpClient(String host) {
        return httpClientFactory.createHttpClient(host, TrustManagerStrategy.APP_CATALOG);
    }

    /**
     * Collects all screenshot URL's of the catalog item
     *
     * @return List of screenshot URL's
     * @throws JSONException
     */
    private static List<String> getScreenshotUrls(JSONObject catItem) throws JSONException {
        JSONArray screenshotJson;
        final List<String> screenshotURLs = new ArrayList<>();
        //Get any screenshots that may be in the json object
        try {
            // A missing or non-array ScreenshotURLs entry yields an empty list instead of failing
            // the item.
            screenshotJson = catItem.getJSONArray(SCREENSHOT_URLS);
        } catch (JSONException e) {
            //Theres no ScreenshotURLs parameter, make an empty JSONArray to prevent NPE.
            screenshotJson = new JSONArray();
        }
        final int numScreenShots = screenshotJson.length();

        for (int j = 0; j < numScreenShots; j++) {
            // Non-string entries are kept as text; for example, the number 5 becomes "5".
            screenshotURLs.add(screenshotJson.get(j).toString());
        }

        return screenshotURLs;
    }

    /**
     * Obtain the key value for fieldName if it is not null, otherwise
     * return the defaultValue. A field may hold the text of JSONObject.NULL, so in order to
     * allow defaultValues to be set if the field is null, we must also check if the result
     * is JSONObject.NULL.toString()
     *
     * @param jsonObject   The JSON catalog database entry
     * @param fieldName    The field name to search for in
     * @param defaultValue The default value if the result is null
     * @return The field key value if is not null
     */
    private static String readString(final @NotNull JSONObject jsonObject, final @NotNull String fieldName, final @Nullable String defaultValue) {
        // optString turns a JSON null into the text "null". The case-insensitive check maps that,
        // and a literal "NULL", back to the default. For example, {"Vendor": null} yields null.
        final String result = jsonObject.optString(fieldName, defaultValue);
        if (result != null && !result.equalsIgnoreCase(JSONObject.NULL.toString())) {
            return result;
        } else {
            return defaultValue;
        }
    }

    /**
     * Retrieve the current install status of the application
     *
     * @param packageName Package prefix / App ID
     * @param version     The version to check
     * @return the application status
     */
    private AppInstallState getAppStatus(final String packageName, final String version) {
        // The upgrade check runs only for installed apps; apps that are not installed are always
        // INSTALL.
        if (installationInfoService.isApplicationInstalled(packageName)) {
            if (installationInfoService.isUpgradePackage(packageName, version)) {
                return AppInstallState.UPGRADE;
            } else {
                return AppInstallState.INSTALLED;
            }
        }

        return AppInstallState.INSTALL;
    }

    /**
     * Get the application version
     *
     * @param jsonObject json object
     * @return the version of the application
     */
    private String getVersion(final JSONObject jsonObject) {
        final String version = readString(jsonObject, VERSION, null);
        logger.debugf("[AppCatJsonProcessor][getJsonObject] App Version: %s", version);
        return version;
    }

    /**
     * Parses an apps type, and if invalid, returns the defaultValue
     *
     * @param appType      The app type as a string
     * @param defaultValue app type should be set to the defaultValue if the correct type cannot be found
     * @return The apps' correct type
     */
    private AppType parseAppType(String appType, AppType defaultValue) {
        AppType type = AppType.fromString(appType);
        // A null result is treated as an unsupported type and logged with the raw value.
        if (type == null) {
            logger.errorf("[AppCatalog] unsupported type [%s]", appType);
            type = defaultValue; // Fall back to the default type if it cannot be found
        }
        return type;
    }
}
