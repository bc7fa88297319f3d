/*
 * Contract for a step that rewrites macros in content; ApplicationRegistry chains all of them.
 */
package net.quaritor.mobicontrol.macro;

import org.jetbrains.annotations.Nullable;

public interface MacroReplacer {
    String replace(@Nullable final String content);
}
