/*
 * Value object that Gson maps to and from JSON through its fields, so the field names are the JSON
 * keys and renaming one changes the stored form. parse turns malformed input into an absent result
 * instead of an exception. equals and hashCode compare all three fields and tolerate nulls.
 */
package net.quaritor.mobicontrol.webclip;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

/**
 * A web clip: a named link to a URL with an icon. Stored as a JSON object with the fields name,
 * url and icon.
 */
public class Webclip {
    private final String name;
    private final String url;
    private final String icon;

    public Webclip(final String name, final String url, final String icon) {
        this.name = name;
        this.url = url;
        this.icon = icon;
    }

    /**
     * @return the webclip read from its JSON form; absent when the text is empty or not a webclip
     */
    public static Optional<Webclip> parse(final String json) {
        try {
            // Gson returns null for empty input, which fromNullable turns into absent. A JSON
            // object without these keys still parses, as a Webclip with null fields.
            return Optional.fromNullable(new Gson().fromJson(json, Webclip.class));
        } catch (final JsonParseException e) {
            return Optional.absent();
        }
    }

    public JsonElement toJson() {
        // A new Gson is made per call. With Gson's defaults, null fields are left out of the tree.
        return new Gson().toJsonTree(this);
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Webclip)) {
            return false;
        }
        final Webclip other = (Webclip) o;
        return Objects.equal(name, other.name) && Objects.equal(url, other.url) && Objects.equal(icon, other.icon);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name, url, icon);
    }
}
