/*
 * Volume states as the storage controller reports them. MountPoint holds SD_CARD_UNKNOWN until its
 * first read.
 */
package net.quaritor.mobicontrol.sdcard;

/**
 * The state of an external storage volume. The ordinals index the rows of the SD card screen's
 * state arrays, so the order is kept.
 */
public enum VolumeState {
    SD_CARD_REMOVED,
    SD_CARD_UNMOUNTED,
    SD_CARD_MOUNTED,
    SD_CARD_USB_SHARED,
    SD_CARD_UNKNOWN
}
