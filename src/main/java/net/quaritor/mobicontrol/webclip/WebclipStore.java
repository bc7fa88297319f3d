/*
 * Persists webclips in two settings sections. The configured list is stored as indexed name, url
 * and icon entries plus a count, and the state section holds one JSON value per webclip.
 * getWebclips rebuilds the list from the count, while getWebclipState parses every state value and
 * drops those that fail to parse. saveState replaces the whole state section each time it is
 * called.
 */
package net.quaritor.mobicontrol.webclip;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;

import org.jetbrains.annotations.NotNull;

public class WebclipStore {

    @ApiMarker
    static final String WEBCLIPS_KEY = "Webclips";

    @ApiMarker
    static final String WEBCLIPS_STATE_KEY = "Webclips_State";

    @ApiMarker
    static final StorageKey COUNT_SETTING = StorageKey.create(WEBCLIPS_KEY, "Count");

    @ApiMarker
    static final StorageKey NAME_SETTING = StorageKey.create(WEBCLIPS_KEY, "Name");

    @ApiMarker
    static final StorageKey URL_SETTING = StorageKey.create(WEBCLIPS_KEY, "Url");

    @ApiMarker
    static final StorageKey ICON_SETTING = StorageKey.create(WEBCLIPS_KEY, "Icon");

    private final SettingsStorage settings;
    private final Environment2 environment;

    @Inject
    public WebclipStore(@NotNull SettingsStorage settings,
                        @NotNull Environment2 environment) {
        this.settings = settings;
        this.environment = environment;
    }

    public void clear() {
        // Removes the whole configured list section, count included, so getWebclips then returns
        // an empty list.
        settings.deleteSection(WEBCLIPS_KEY);
    }

    public void clearState() {
        settings.deleteSection(WEBCLIPS_STATE_KEY);
    }

    /**
     * With no stored count the list is empty. A missing name, url or icon at an index becomes an
     * empty string, so every index below Count still yields a webclip. The icon value is passed
     * through environment.resolve before use.
     */
    public List<Webclip> getWebclips() {
        List<Webclip> webclips = new ArrayList<Webclip>();
        int count = settings.getValue(COUNT_SETTING).getInteger().or(0);
        for (int i = 0; i < count; i++) {
            webclips.add(new Webclip(
                    settings.getValue(NAME_SETTING.withIndex(i)).getString().or(""),
                    settings.getValue(URL_SETTING.withIndex(i)).getString().or(""),
                    environment.resolveTokens(settings.getValue(ICON_SETTING.withIndex(i)).getString().or(""))
            ));
        }

        return webclips;
    }

    public Set<Webclip> getWebclipState() {
        // Reads every value in the state section regardless of its key. A value that Webclip.parse
        // rejects is skipped, and toSet collapses duplicates as far as Webclip equality allows.
        return FluentIterable.from(settings.getSection(WEBCLIPS_STATE_KEY).getValues())
                .transform(parseWebclipFunction())
                .filter(presentFilter())
                .transform(extractWebclip())
                .toSet();
    }

    public void saveState(Set<Webclip> webclips) {
        // Clearing first stops entries from an earlier, larger set from surviving. For example,
        // saving 2 clips after 5 would otherwise leave the entries with indexes 2 to 4 behind.
        clearState();
        int i = 0;

        for (Webclip webclip : webclips) {
            // Indexes follow the set's iteration order, starting at 0.
            settings.setValue(StorageKey.create(WEBCLIPS_STATE_KEY, "id", i++), StorageValue.ofJson(webclip.toJson()));
        }
    }

    private static Function2<Optional<Webclip>, StorageValue> parseWebclipFunction() {
        return new Function2<Optional<Webclip>, StorageValue>() {
            @Override
            public Optional<Webclip> f(StorageValue value) {
                // A value with no string form is parsed as an empty string.
                return Webclip.parse(value.getString().or(""));
            }
        };
    }

    private static Function2<Boolean, Optional<Webclip>> presentFilter() {
        return new Function2<Boolean, Optional<Webclip>>() {
            @Override
            public Boolean f(Optional<Webclip> optional) {
                return optional.isPresent();
            }
        };
    }


    private static Function2<Webclip, Optional<Webclip>> extractWebclip() {
        return new Function2<Webclip, Optional<Webclip>>() {
            @Override
            public Webclip f(Optional<Webclip> optional) {
                // get cannot fail here, because only present values pass presentFilter before this
                // step.
                return optional.get();
            }
        };
    }
}
