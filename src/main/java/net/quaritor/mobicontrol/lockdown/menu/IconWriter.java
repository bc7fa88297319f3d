package net.quaritor.mobicontrol.lockdown.menu;

import android.graphics.Bitmap;

/**
 * Interface that represents the ability to convert-write a {@link Bitmap} to a filesystem location
 * 
 */
public interface IconWriter {

    /**
     * Writes a bitmap to a specified filesystem location
     * 
     * @param destinationPath
     *            {@link String}containing the location to store the file
     * @param icon
     *            {@link Bitmap} to be saved to disk
     * @return true if the icon was written
     */
    boolean writeIcon(String destinationPath, Bitmap icon);

}
