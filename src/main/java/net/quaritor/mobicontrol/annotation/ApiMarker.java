/*
 * Declares an annotation type with no members, so it carries no values.
 */
package net.quaritor.mobicontrol.annotation;

public @interface ApiMarker {
}
