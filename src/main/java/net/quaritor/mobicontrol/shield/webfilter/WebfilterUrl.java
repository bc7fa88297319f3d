/*
 * Immutable value holding one web filter URL, its engine classification and the ignore-domain
 * flag. The classification has no getter and appears only in toString().
 */
package net.quaritor.mobicontrol.shield.webfilter;

import com.obdator.engine.UrlClassificationEnum;

/**
 * A URL of the web filter policy, with how it is classified (whitelisted URLs are
 * {@link UrlClassificationEnum#InIgnoreList}) and whether its whole domain is ignored.
 */
public class WebfilterUrl {

    /**
     * The URL is stored exactly as given; no normalisation or null check is done here.
     */
    private final String url;
    private final UrlClassificationEnum classification;
    private final boolean ignoreDomain;

    public WebfilterUrl(final String url, final UrlClassificationEnum classification, final boolean ignoreDomain) {
        this.url = url;
        this.classification = classification;
        this.ignoreDomain = ignoreDomain;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIgnoreDomain() {
        return ignoreDomain;
    }

    @Override
    public String toString() {
        // This log form is the only place the classification is exposed.
        return "WebfilterUrl{url='" + url + "', classification=" + classification + ", ignoreDomain=" + ignoreDomain + '}';
    }
}
