/*
 * Decodes an image file into a Bitmap whose longer side matches a target of display density times
 * the requested scale. Only the bounds are read first. An image whose sides both fit the target is
 * decoded whole and resized so its longer side equals the target. A larger one is shrunk by the
 * decoder through a sample size.
 */
package net.quaritor.mobicontrol.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    public static Bitmap loadScaledBitmap(final String imagePath, final float imageScale, final Context context) {

        final float densityMultiplier = context.getResources().getDisplayMetrics().density;
        // Target in pixels: density 2 and scale 48 give 96.
        final float destinationImageSize = densityMultiplier * imageScale;

        final ImageSize imageSize = readImageSize(imagePath);

        // A 64x32 image fits a 96 target and becomes 96x48, so small images are enlarged.
        return fitsWithin(imageSize, destinationImageSize) ?
            decodeScaled(imagePath, destinationImageSize, imageSize) :
            decodeSampled(imagePath, destinationImageSize, imageSize);

    }

    private static ImageSize readImageSize(final String imagePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        return new ImageSize(options.outWidth, options.outHeight);
    }

    private static boolean fitsWithin(final ImageSize imageSize, final float destinationImageSize) {
        return imageSize.width <= destinationImageSize && imageSize.height <= destinationImageSize;
    }

    private static Bitmap decodeSampled(final String imagePath, final float size, final ImageSize imageSize) {
        final int imaxSize = imageSize.width > imageSize.height ? imageSize.width : imageSize.height;

        final BitmapFactory.Options loadingOptions = new BitmapFactory.Options();
        // The ratio is truncated: a 400-pixel longer side and a 96 target give 4.
        loadingOptions.inSampleSize = (int) (imaxSize / size);
        return BitmapFactory.decodeFile(imagePath, loadingOptions);
    }

    private static Bitmap decodeScaled(final String imagePath, final float size, final ImageSize imageSize) {
        final int width = imageSize.width;
        final int height = imageSize.height;

        float scaleFactor = 1;
        // Zero sizes keep factor 1 instead of dividing by zero.
        if (width != 0 && height != 0) {
            final int maxSize = width > height ? width : height;
            scaleFactor = size / maxSize;
        }
        final Bitmap sourceBitmap = BitmapFactory.decodeFile(imagePath);
        if (sourceBitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(sourceBitmap, (int) (width * scaleFactor), (int) (height * scaleFactor), true);
    }
}
