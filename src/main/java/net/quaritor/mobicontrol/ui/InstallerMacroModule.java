/*
 * Declares the installer's macro module under the name "macro", adding nothing to MacroModule.
 */
package net.quaritor.mobicontrol.ui;

import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.macro.MacroModule;

@ModuleName(value = "macro")
public class InstallerMacroModule extends MacroModule {
}
