/*
 * Holds a single action string for content update info; the private constructor stops
 * instantiation.
 */
package net.quaritor.mobicontrol.content;

final class ContentUpdateConstants {
    public static final String CONTENT_UPDATE_INFO_ACTION = "net.quaritor.mobicontrol.CONTENT_UPDATE_INFO";

    private ContentUpdateConstants() {}
}
