/*
 * Declares an empty class with no fields or methods.
 */
package net.quaritor.mobicontrol.tnc;

public class TcPlaceholder {
}
