/*
 * Reports the size, rotation and color depth of the device's default display. The Display is taken
 * once, at construction, from the application context's WindowManager, and each getter reads its
 * current value.
 */
package net.quaritor.pocketcomm;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Display;
import android.view.WindowManager;

import net.quaritor.mobicontrol.BaseApplication;

public class DisplayInfo {
  private static final int NO_FORMAT = -1;
  private static final int BITS_32 = 32;
  private static final int BITS_16 = 16;
  private final Display display;
  // further pixel format reported with 32 bits per pixel
  private static final int FORMAT_32_BIT = 5;

  public DisplayInfo() {
    this.display =
        ((WindowManager) BaseApplication.getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
  }

  public int getHeight() {
    return this.display.getHeight();
  }

  public int getWidth() {
    return this.display.getWidth();
  }

  public int getRotation() {
    return this.display.getRotation();
  }

  public int getBitsPerPixel() {
    // Maps the pixel format to bits per pixel: RGBA_8888 or format 5 gives 32, RGB_565 gives 16,
    // and any other format gives -1.
    int ret = NO_FORMAT;

    switch (this.display.getPixelFormat()) {
      case PixelFormat.RGBA_8888:
      case FORMAT_32_BIT:
        ret = BITS_32;
        break;

      case PixelFormat.RGB_565:
        ret = BITS_16;
        break;
    }

    return ret;
  }
}
