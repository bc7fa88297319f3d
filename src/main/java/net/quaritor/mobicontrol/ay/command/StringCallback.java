/*
 * Single-method callback taking one non-null string.
 */
package net.quaritor.mobicontrol.ay.command;

import org.jetbrains.annotations.NotNull;

public interface StringCallback {

    void accept(@NotNull String arg);
}
