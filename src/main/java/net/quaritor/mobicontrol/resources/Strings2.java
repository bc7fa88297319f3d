/*
 * Declares no members; being final, it cannot be subclassed.
 */
package net.quaritor.mobicontrol.resources;

public final class Strings2 {
}
