/*
 * Walks a view tree and sets a typeface on each TextView whose String tag names one, loading each
 * font from the app's assets once and reusing it afterwards. As a singleton, its cache is shared
 * by every caller.
 */
package net.quaritor.mobicontrol.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class FontManager {
    public static final String TYPEFACE = "typeface";
    private final Context context;
    private final Map<String, Typeface> typefaces;
    private final LogDispatcher logger;

    @Inject
    public FontManager(Context context, LogDispatcher logger) {
        this.context = context;
        this.logger = logger;
        this.typefaces = new HashMap<>();
        
    }

    /**
     * Caches by font name: "Roboto" loads the asset "Roboto.ttf" on first use, and later calls
     * return the same Typeface.
     */
    private Typeface getTypeface(String font) {
        Typeface tf;
        if (typefaces.containsKey(font)) {
            tf = typefaces.get(font);
        } else {
            tf = Typeface.createFromAsset(context.getAssets(), font + ".ttf");
            typefaces.put(font, tf);
        }
        return tf;
    }

    /**
     * Recurses into every ViewGroup child and checks only non-group views, so a tag on a ViewGroup
     * itself is ignored.
     */
    public void applyCustomFonts(View content) {
        if (content instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) content;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                final View child = viewGroup.getChildAt(i);
                applyCustomFonts(child);
            }
        } else {
            if (content instanceof TextView && content.getTag() instanceof String) {
                try {
                    String tagStr = content.getTag().toString();
                    // The tag is the body of a JSON object without its braces: tag
                    // typeface:'Roboto' becomes {typeface:'Roboto'}, which org.json's lenient
                    // parser accepts.
                    JSONObject info = new JSONObject("{" + tagStr + "}");

                    if (info.has(TYPEFACE)) {
                        Typeface tf = getTypeface(info.getString(TYPEFACE));
                        ((TextView) content).setTypeface(tf);
                    }
                } catch (JSONException e) {
                    // A malformed tag is logged and that view keeps its font; the walk over other
                    // views continues.
                    logger.debugf("[%s][applyCustomFonts]JSON formatting - %s", getClass().getSimpleName(), e.getMessage());
                }
            }
        }
    }
}
