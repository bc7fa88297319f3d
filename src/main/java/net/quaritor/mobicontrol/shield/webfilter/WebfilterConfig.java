/*
 * Holds one webfilter policy: an enabled flag, a block page URL, whitelisted URLs and blocked
 * categories. The policy is built once, either from settings or as an empty default. The getters
 * return read-only views of the lists, and isCategoryBlocked compares engine categories against
 * the blocked ones by name.
 */
package net.quaritor.mobicontrol.shield.webfilter;

import android.text.TextUtils;

import com.obdator.engine.UrlCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Defines the WebFilter configuration for blocked categories and URL whitelist.
 */
public class WebfilterConfig {
    private final boolean enabled;
    private final String blockPageUrl;
    /**
     * Both lists keep the references the caller passed; changes the caller later makes to those
     * lists show through the read-only getters.
     */
    private final List<WebfilterUrl> whitelist;
    private final List<Category> blockedCategories;

    public WebfilterConfig(final boolean enabled, final List<WebfilterUrl> whitelist,
                           final List<Category> blockedCategories, final String blockPageUrl) {
        // Only the lists are checked for null; blockPageUrl may be null, which happens when
        // settings hold no block page URL.
        Preconditions.checkNotNull(whitelist, "whitelist parameter can't be null.");
        Preconditions.checkNotNull(blockedCategories, "blockedCategories parameter can't be null.");

        this.enabled = enabled;
        this.blockPageUrl = blockPageUrl;
        this.whitelist = whitelist;
        this.blockedCategories = blockedCategories;
    }

    /**
     * Disabled, with empty lists and an empty block page URL, so hasBlockPageUrl is false and
     * isCategoryBlocked always returns false.
     */
    public static WebfilterConfig empty() {
        return new WebfilterConfig(false, new ArrayList<WebfilterUrl>(), new ArrayList<Category>(), "");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getBlockPageUrl(){
        return blockPageUrl;
    }

    public boolean hasBlockPageUrl(){
        // TextUtils.isEmpty is true for both null and "", so either counts as having no block
        // page.
        return !TextUtils.isEmpty(blockPageUrl);
    }

    public List<WebfilterUrl> getWhitelist() {
        return Collections.unmodifiableList(whitelist);
    }

    /**
     * Compares the enum constant name of each engine category with each blocked Category name and
     * returns true on the first match. With 3 engine categories and 4 blocked ones, it makes at
     * most 12 comparisons. An empty list on either side gives false.
     */
    public boolean isCategoryBlocked(List<UrlCategory> category) {
        for(UrlCategory secureWebCategory : category){
            // The match is by constant name only, so a blocked Category must have exactly the same
            // name as the engine's constant.
            String catStr = secureWebCategory.getCategory().name();
            for(Category configCategory : blockedCategories){
                if(catStr.equals(configCategory.name())){
                    return true;
                }
            }
        }
        return false;
    }

    public List<Category> getBlockedCategories() {
        return Collections.unmodifiableList(blockedCategories);
    }

    @Override
    public String toString(){
        final StringBuilder sb = new StringBuilder();
        sb.append("WebfilterConfig");
        sb.append("{enabled=").append(enabled);
        sb.append(", blockPageUrl='").append(blockPageUrl).append('\'');
        sb.append(", whitelist=").append(whitelist);
        sb.append(", blockedCategories=").append(blockedCategories);
        sb.append('}');
        return sb.toString();
    }
}
