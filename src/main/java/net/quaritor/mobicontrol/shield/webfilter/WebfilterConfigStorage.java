package net.quaritor.mobicontrol.shield.webfilter;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.obdator.engine.UrlClassificationEnum;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Utility class that retrieves the persisted {@link WebfilterConfig} from the
 * {@link SettingsStorage} provided at construction.
 *
 */
public class WebfilterConfigStorage {
    // Storage constants
    static final String WEBFILTER_SECTION = "Webfilter";

    /**
     * Each list is stored as a count key plus one key per index, built from the name and the index
     * 0..count-1.
     */
    static final StorageKey ENABLED_FLAG = StorageKey.create(WEBFILTER_SECTION, "Enabled");
    static final StorageKey BLOCK_PAGE_URL = StorageKey.create(WEBFILTER_SECTION, "BlkUrl");
    static final StorageKey WHITELIST_URLS_COUNT = StorageKey.create(WEBFILTER_SECTION, "WhiteUrlCnt");
    static final String WHITELIST_URL = "Url";
    static final String WHITELIST_IGNORE_DOMAIN_FLAG = "IgnrDomain";
    static final StorageKey CATEGORY_COUNT = StorageKey.create(WEBFILTER_SECTION, "WebFiltrCats");
    static final String CATEGORY = "Cat";

    private final SettingsStorage settingsStorage;
    private final LogDispatcher logger;

    /**
     * Creates {@link WebfilterConfigStorage} using the provided {@link SettingsStorage}
     *
     * @param settingsStorage The underlying {@link SettingsStorage} that information
     *                        is stored in.
     * @param logger          the logger for debugging purposes.
     */
    @Inject
    public WebfilterConfigStorage(final SettingsStorage settingsStorage, final LogDispatcher logger) {
        Preconditions.checkNotNull(settingsStorage, "settingsStorage parameter can't be null.");
        Preconditions.checkNotNull(logger, "logger parameter can't be null.");

        this.settingsStorage = settingsStorage;
        this.logger = logger;
    }

    /**
     * Checks if the feature is enabled/disabled.
     *
     * @return true if the feature is enabled.
     */
    public boolean isEnabled() {
        // A missing or non-boolean value reads as disabled. After clean() this always returns
        // false.
        return settingsStorage.getValue(ENABLED_FLAG).getBoolean().or(false);
    }

    /**
     * Fetches the Webfilter configuration stored in settings.
     *
     * @return The {@link WebfilterConfig} stored in the {@link SettingsStorage}.
     */
    public WebfilterConfig get() {
        logger.debug("[WebfilterConfigStorage][get] - begin");
        final boolean enabled = settingsStorage.getValue(ENABLED_FLAG).getBoolean().or(false);

        String blockPageUrl = settingsStorage.getValue(BLOCK_PAGE_URL).getString().orNull();
        // Null or empty values pass through unchanged. WebfilterConfig accepts a null block page
        // URL.
        blockPageUrl = sanitizeBlockPageUrl(blockPageUrl);

        final List<WebfilterUrl> whitelist = readUrlsWhitelist();
        final List<Category> blockedCategories = readBlockedCategories();

        WebfilterConfig webfilterConfig = new WebfilterConfig(enabled, whitelist, blockedCategories, blockPageUrl);
        logger.debugf("[WebfilterConfigStorage][get] - end - webfilterConfig: %s", webfilterConfig);
        return webfilterConfig;
    }

    /**
     * Add prefix, if it is not present in the MC policy.
     *
     * @param blockPageUrl MC policy block page URL.
     * @return block page URL with protocol.
     */
    private String sanitizeBlockPageUrl(String blockPageUrl) {
        // no block page URL configured, nothing to prefix
        if (blockPageUrl == null || blockPageUrl.isEmpty()) {
            // Returned as is, so null stays null rather than becoming "".
            return blockPageUrl;
        }
        try {
            URI blockPageUri = new URI(blockPageUrl);
            String scheme = blockPageUri.getScheme();

            // default to http when no scheme is given
            if (scheme == null) {
                blockPageUrl = "http://" + blockPageUrl;
            }
        } catch (URISyntaxException e) {
            // A string that cannot be parsed is logged and returned unchanged, not rejected.
            logger.errorf("[WebfilterConfigStorage][sanitizeBlockPageUrl] the url:%s has passing issue!!", blockPageUrl);
        }
        return blockPageUrl;
    }

    private List<WebfilterUrl> readUrlsWhitelist() {
        // A missing count reads as 0, giving an empty whitelist. A negative count also runs no
        // iterations.
        int urlWhitelistCount = settingsStorage.getValue(WHITELIST_URLS_COUNT).getInteger().or(0);
        List<WebfilterUrl> whitelist = new ArrayList<WebfilterUrl>();
        for (int i = 0; i < urlWhitelistCount; i++) {
            Optional<String> optionalUrl = settingsStorage
                    .getValue(StorageKey.create(WEBFILTER_SECTION, WHITELIST_URL, i))
                    .getString();

            // Indexes with no stored URL are skipped, so the list can be shorter than the count.
            if (optionalUrl.isPresent()) {
                String url = optionalUrl.get();
                boolean ignoreDomainFlag = settingsStorage
                        .getValue(StorageKey.create(WEBFILTER_SECTION, WHITELIST_IGNORE_DOMAIN_FLAG, i))
                        .getBoolean()
                        .or(false);
                whitelist.add(new WebfilterUrl(url, UrlClassificationEnum.InIgnoreList, ignoreDomainFlag));
            }
        }
        return whitelist;
    }

    private List<Category> readBlockedCategories() {
        // Same count-plus-index layout as the whitelist, defaulting to no categories.
        int categoryCount = settingsStorage.getValue(CATEGORY_COUNT).getInteger().or(0);
        List<Category> blockedCategories = new ArrayList<Category>();
        for (int i = 0; i < categoryCount; i++) {
            Optional<String> optionalCategory = settingsStorage
                    .getValue(StorageKey.create(WEBFILTER_SECTION, CATEGORY, i))
                    .getString();

            if(optionalCategory.isPresent()) {
                // Names that Category.forName cannot map are dropped without logging.
                final Optional<Category> optionalMappedCategory = Category.forName(optionalCategory.get());
                if(optionalMappedCategory.isPresent()){
                    Category category = optionalMappedCategory.get();
                    blockedCategories.add(category);
                }
            }
        }
        return blockedCategories;
    }

    /**
     * Cleans up the currently persisted data for the {@link WebfilterConfig}, if
     * any exists.
     */
    public void clean() {
        // Removes the whole Webfilter section, including the enabled flag, count keys and every
        // indexed entry.
        settingsStorage.deleteSection(WEBFILTER_SECTION);
    }

}
