/*
 * addText renders a text once into a square bitmap and caches it under the text itself. getBitmap
 * hands out the cached bitmap from then on.
 */
package net.quaritor.mobicontrol.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Words written across the corner sash of a list icon ("New", "Expiring"): each text added is drawn
 * once, turned 45 degrees, into a transparent square the size of the icon, and handed out from then on.
 */
public class SashText {

    /**
     * A negative angle turns counter-clockwise on an Android Canvas.
     */
    private static final float ANGLE = -45f;

    /**
     * Keyed by the text, so adding the same text again replaces its bitmap.
     */
    private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    /**
     * @param size     side of the square (the icon's size), in pixels
     * @param textSize in pixels
     * @param offset   distance of the text's baseline from the square's corner, in pixels
     */
    public void addText(String text, float size, Typeface typeface, float textSize, int color, float offset) {
        // Rounded and kept at least 1, because a zero-sized bitmap cannot be created. For example,
        // a size of 0.4 gives a 1x1 square.
        final int side = Math.max(1, Math.round(size));
        final Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        // Rotates around the square's centre, so the text runs diagonally through the middle.
        canvas.rotate(ANGLE, side / 2f, side / 2f);
        // Centre alignment puts the text's middle at x = side / 2, and offset is the baseline's y
        // before rotation.
        canvas.drawText(text, side / 2f, offset, paint);
        bitmaps.put(text, bitmap);
    }

    /**
     * @return the drawn text, or null for a text that was never added
     */
    public Bitmap getBitmap(String text) {
        return bitmaps.get(text);
    }
}
