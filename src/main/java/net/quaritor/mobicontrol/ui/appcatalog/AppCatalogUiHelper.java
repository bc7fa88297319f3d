/*
 * Builds the text ribbon drawn over catalog list icons, taking its label, sizes, color and offset
 * from the app's resources.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import android.content.Context;
import android.graphics.Typeface;

import net.quaritor.mobicontrol.common.ColorRes;
import net.quaritor.mobicontrol.common.DimenRes;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ui.SashText;

/**
 * Utility class.
 */
public final class AppCatalogUiHelper {
    private AppCatalogUiHelper() {
    }

    public static SashText createSash(final Context context) {

        SashText sashText = new SashText();
        // The label is the catalog's "new" string in a sans-serif face, while the icon size, text
        // size, text color and offset are read from dimension and color resources rather than
        // fixed in code.
        sashText.addText(context.getString(StringResourceIds.cm_new),
                context.getResources().getDimension(DimenRes.list_icon_size),
                Typeface.SANS_SERIF,
                context.getResources().getDimension(DimenRes.sash_text_size),
                context.getResources().getColor(ColorRes.sash_text_color),
                context.getResources().getDimension(DimenRes.sash_offset));

        return sashText;
    }
}
