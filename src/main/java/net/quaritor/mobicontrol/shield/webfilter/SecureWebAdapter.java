package net.quaritor.mobicontrol.shield.webfilter;

import android.content.Context;
import android.os.Handler;

import com.google.inject.Inject;
import com.obdator.secureweb.client.CallbacksSecureWeb;
import com.obdator.secureweb.client.CategoryList;
import com.obdator.secureweb.client.IgnoredUrlList;
import com.obdator.secureweb.client.SecureWeb;

import net.quaritor.mobicontrol.annotation.MainLooper;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Adapter class to access Secure Web SDK.
 */
public class SecureWebAdapter {
    /**
     * The confidence level used when a category is blocked.
     */
    public static final int BLOCK_CONFIDENCE = 50;

    final Context context;
    final LogDispatcher logger;
    private final Handler handler;

    @Inject
    public SecureWebAdapter(final Context context, @MainLooper Handler handler, LogDispatcher logger) {
        this.context = context;
        this.handler = handler;
        this.logger = logger;
    }

    /**
     * Registers the callbacks with SecureWeb on the handler's thread.
     *
     * @param callBacksSecureWeb CallbacksSecureWeb
     */
    public void registerSecureWeb(final CallbacksSecureWeb callBacksSecureWeb) {
        logger.debugf("[SecureWebAdapter][registerSecureWeb] - being - callBacksSecureWeb: %s", callBacksSecureWeb);
        // Registration runs asynchronously on the main looper. This method returns before
        // SecureWeb.register executes, and a failure is only logged, so callers never learn of it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SecureWeb.register(context, callBacksSecureWeb);
                    logger.debug("[SecureWebAdapter][registerSecureWeb]$[run] - registration of callback successful.");
                } catch (RuntimeException exception) {
                    logger.errorWithCause("[SecureWebAdapter][registerSecureWeb]$[run] - registration of callback failed.", exception);
                }
            }
        });
        logger.debug("[SecureWebAdapter][registerSecureWeb] - end");
    }

    /**
     * Unregisters the callbacks from SecureWeb on the handler's thread; failures are only logged.
     */
    public void unRegisterSecureWeb() {
        logger.debug("[SecureWebAdapter][unRegisterSecureWeb] - begin");
        // Posted to the same handler as registration, so a register followed by unregister
        // executes in call order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SecureWeb.unRegister(context);
                    logger.debug("[SecureWebAdapter][registerSecureWeb]$[run] - un-registration of callback successful.");
                } catch (RuntimeException exception) {
                    logger.errorWithCause("[SecureWebAdapter][registerSecureWeb]$[run] - un-registration of callback failed.", exception);
                }
            }
        });
        logger.debug("[SecureWebAdapter][unRegisterSecureWeb] - end");
    }

    /**
     * Gets preferences for web filter and then sets the url of the block page.
     *
     * @param url url of the block page
     * @return boolean
     * @throws SecureWebAdapterException - checked exception
     */
    public boolean setBlockPageUrl(String url) throws SecureWebAdapterException {
        // SDK runtime failures become the checked exception, while a false from setBlockUrl is
        // returned unchanged.
        try {
            return SecureWeb.getPreferences(context).setBlockUrl(url);
        } catch (RuntimeException exception) {
            throw new SecureWebAdapterException("Failed to set block page url.", exception);
        }
    }

    /**
     * Use integer values for categories as specified in the WebRoot documentation.
     *
     * @param category int
     * @throws SecureWebAdapterException - checked exception
     */
    public void addCategoryToBlockCategoryList(int category) throws SecureWebAdapterException {
        // The argument is a SecureWeb numeric category, e.g. Category.Gambling.getId() is 27. It
        // is always marked blocked with BLOCK_CONFIDENCE (50).
        CategoryList categoryList = getCategoryList();
        categoryList.update(category, true, BLOCK_CONFIDENCE);
    }

    /**
     * Inserts the url into the ignored url list.
     *
     * @param url   url to insert
     * @param clear flag passed to the ignored url list together with the url
     * @return true if url is added successfully; false if something goes wrong.
     * @throws SecureWebAdapterException - checked exception
     */
    public boolean addUrlToWhiteList(final String url, final boolean clear) throws SecureWebAdapterException {
        // The lookup failure is wrapped as SecureWebAdapterException, but the result of insert is
        // returned as is.
        IgnoredUrlList ignoredUrlList = getIgnoredUrlList();
        return ignoredUrlList.insert(url, clear);
    }


    /**
     * This function will remove all the elements from ignore list.
     *
     * @throws SecureWebAdapterException When the lookup of ignore url list fails
     */
    public void wipeIgnoreList() throws SecureWebAdapterException {
        IgnoredUrlList ignoredUrlList = getIgnoredUrlList();
        // Deletes from the last index down so the remaining indexes stay valid. With size 3 it
        // deletes 2, 1, then 0; counting up would shift entries and skip every other one.
        for (int i = ignoredUrlList.size() - 1; i >= 0; i--) {
            ignoredUrlList.delete(i);
        }
    }

    /**
     * This function will remove all the elements from block categories.
     *
     * @throws SecureWebAdapterException if the lookup of category list fails
     */
    public void wipeBlockCategories() throws SecureWebAdapterException {
        CategoryList categoryList = getCategoryList();
        // Unlike the ignore list, entries are updated, not removed, so size stays constant and an
        // ascending loop reaches every index. The index is passed as the category value.
        for (int i = 0; i < categoryList.size(); i++) {
            /* Switch blocking off, with no block confidence value. */
            categoryList.update(i, false, 0);
        }
    }

    private IgnoredUrlList getIgnoredUrlList() throws SecureWebAdapterException {
        try {
            IgnoredUrlList ignoredUrlList = SecureWeb.getIgnoredUrlList(context);
            // A null list is treated like a failed lookup, so callers never receive null.
            if (ignoredUrlList == null) {
                throw new SecureWebAdapterException("Lookup of ignore url list failed.");
            }
            return ignoredUrlList;
        } catch (RuntimeException exception) {
            throw new SecureWebAdapterException("Lookup of ignore url list failed.", exception);
        }
    }

    private CategoryList getCategoryList() throws SecureWebAdapterException {
        try {
            CategoryList categoryList = SecureWeb.getCategoryList(context);
            // A null list is treated like a failed lookup, so callers never receive null.
            if (categoryList == null) {
                throw new SecureWebAdapterException("Lookup of category list failed.");
            }
            return categoryList;
        } catch (RuntimeException exception) {
            throw new SecureWebAdapterException("Lookup of category list failed.", exception);
        }
    }
}
