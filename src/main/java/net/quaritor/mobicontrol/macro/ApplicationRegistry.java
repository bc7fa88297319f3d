/*
 * Expands macros in a string by running it through every replacer in the injected macro map, one
 * after another.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Applies every registered {@link MacroReplacer} to a content string.</p>
 *
 */
public class ApplicationRegistry {
    private final Map<String, MacroReplacer> macros;

    @Inject
    public ApplicationRegistry(@MacroBinding @NotNull final Map<String, MacroReplacer> macros) {
        this.macros = macros;
    }

    public String expand(String content) {
        for (final MacroReplacer macro : macros.values()) {
            // Each replacer works on the previous one's output, so a value that contains another
            // macro's %name% can be expanded by a later replacer.
            content = macro.replace(content);
        }
        return content;
    }
}
