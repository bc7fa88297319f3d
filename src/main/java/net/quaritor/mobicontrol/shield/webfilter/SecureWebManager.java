package net.quaritor.mobicontrol.shield.webfilter;

import android.content.Context;

import com.google.inject.Inject;
import com.obdator.secureweb.client.CallbacksSecureWeb;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * <p>
 *     Class that handles the application of the WebFilter configuration.
 * </p>
 *
 * <p>
 *     When implementing the CallbackSecureWeb interface, this class can be used
 *     to register with the secure web adapter. This will give a callback when
 *     there is a SecureWeb refresh - at this point the the configuration is reapplied.
 * </p>
 *
 */
public class SecureWebManager implements CallbacksSecureWeb {

    private final LogDispatcher logger;
    private final Context context;
    private final SecureWebAdapter secureWebAdapter;
    private WebfilterConfig activeSecureWebConfig;


    @Inject
    public SecureWebManager(final Context context, final LogDispatcher logger, final SecureWebAdapter secureWebAdapter) {
        this.logger = logger;
        this.context = context;
        this.secureWebAdapter = secureWebAdapter;
        this.activeSecureWebConfig = WebfilterConfig.empty();
    }


    /**
     * Applies the configuration passed to secure web.
     *
     * @param activeWebfilterConfig The configuration to apply.
     */
    public synchronized void apply(final WebfilterConfig activeWebfilterConfig) {
        // The config is only stored and handed over here. SecureWeb itself is changed later, in
        // onRefresh, once the adapter calls back.
        Preconditions.checkNotNull(activeWebfilterConfig, "activeWebfilterConfig parameter can't be null.");
        logger.debugf("[SecureWebManager][apply] - begin - active secureWebConfig: %s", activeWebfilterConfig);
        // apply and onRefresh are both synchronized, and this is the only place the config is
        // replaced. A refresh in progress therefore always finishes with one config.
        this.activeSecureWebConfig = activeWebfilterConfig;

        // May not be registered (and unregister ensures none registered)
        secureWebAdapter.unRegisterSecureWeb();

        // Registering right after unregistering leaves exactly one registration of this manager.
        secureWebAdapter.registerSecureWeb(this);

        logger.debug("[SecureWebManager][apply] - end");
    }

    /**
     * Runs on the adapter's refresh callback and pushes the stored config to SecureWeb.
     */
    @SuppressWarnings("ProhibitedExceptionDeclared")
    @Override
    public synchronized void onRefresh() {
        logger.debug("[SecureWebManager][onRefresh] - begin");
        // If any step throws, the steps after it and the closing unregister are skipped. The
        // callback then stays registered.
        try {

            // wipeout ignore list and block category list.
            wipeUrlWhitelist();
            // Both lists are wiped before anything is added, so entries from an earlier config
            // never remain alongside the new one.
            wipeBlockCategories();

            // block page URL is configured even if the Webfilter is disabled.
            configureBlockPageUrl();

            // A disabled config (such as WebfilterConfig.empty()) leaves both lists empty after
            // the wipe.
            if (activeSecureWebConfig.isEnabled()) {
                configureCategories();
                configureUrlWhitelist();
            }

            //Clear the SecureWebManager state once it has been refreshed.
            secureWebAdapter.unRegisterSecureWeb();

        } catch (SecurityException e) {
            logger.errorWithCause("Failed to apply configuration.", e);
        } catch (SecureWebAdapterException e) {
            logger.errorWithCause("Failed to apply configuration.", e);
        }
        logger.debug("[SecureWebManager][onRefresh] - end");
    }

    /**
     * The SecureWeb app refused this client (their versions differ), so the configuration cannot
     * reach it; only logged.
     */
    @Override
    public void serviceBindingFailed() {
        logger.errorf("[SecureWebManager][serviceBindingFailed] - SecureWeb refused the client, configuration not applied: %s", activeSecureWebConfig);
    }

    /**
     * Passes the URL exactly as stored, which may be empty or null. The adapter's boolean result
     * is only logged.
     */
    private void configureBlockPageUrl() throws SecureWebAdapterException {
        logger.debugf("[SecureWebManager][configureBlockPageUrl] - begin - block page: %s ", activeSecureWebConfig.getBlockPageUrl());
        boolean result = secureWebAdapter.setBlockPageUrl(activeSecureWebConfig.getBlockPageUrl());
        logger.debugf("[SecureWebManager][configureBlockPageUrl] - applied:%s and result is %s",
                activeSecureWebConfig.getBlockPageUrl(), result);
        logger.debug("[SecureWebManager][configureBlockPageUrl] - end");
    }

    /**
     * Configures the URL whitelist/Ignore List for SecureWeb.
     *
     * @throws SecureWebAdapterException if the adapter fails to add a URL.
     */
    private void configureUrlWhitelist() throws SecureWebAdapterException {
        logger.debugf("[SecureWebManager][configureUrlWhitelist] - begin context: %s", context);
        // Each entry keeps its own ignore-domain flag. An empty whitelist adds nothing.
        for (WebfilterUrl url : activeSecureWebConfig.getWhitelist()) {
            logger.debugf("[SecureWebManager][configureUrlWhitelist] - Url: %s and its flag: %s", url.getUrl(),
                    url.isIgnoreDomain());
            secureWebAdapter.addUrlToWhiteList(url.getUrl(), url.isIgnoreDomain());
        }
        logger.debug("[SecureWebManager][configureUrlWhitelist] - end");
    }

    private void configureCategories() throws SecureWebAdapterException {
        logger.debugf("[SecureWebManager][configureCategories] - begin context: %s", context);

        // Categories are sent to the adapter by numeric id, not by name.
        for (Category category : activeSecureWebConfig.getBlockedCategories()) {
            int id = category.getId();
            secureWebAdapter.addCategoryToBlockCategoryList(id);
            logger.debugf("[SecureWebManager][configureCategories] - blockedCategory=%s", category);
        }
        logger.debug("[SecureWebManager][configureCategories] - end");
    }

    private void wipeBlockCategories() throws SecureWebAdapterException {
        logger.debug("[SecureWebManager][wipeBlockCategories] - begin");
        secureWebAdapter.wipeBlockCategories();
        logger.debug("[SecureWebManager][wipeBlockCategories] - end");
    }

    private void wipeUrlWhitelist() throws SecureWebAdapterException {
        logger.debug("[SecureWebManager][wipeUrlWhitelist] - begin");
        secureWebAdapter.wipeIgnoreList();
        logger.debug("[SecureWebManager][wipeUrlWhitelist] - end");
    }

}
