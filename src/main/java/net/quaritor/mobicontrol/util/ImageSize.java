/*
 * Pixel width and height pair filled from bounds-only bitmap decoding.
 */
package net.quaritor.mobicontrol.util;

class ImageSize {
    final int width, height;

    ImageSize(final int w, final int h) {
        width = w;
        height = h;
    }
}
