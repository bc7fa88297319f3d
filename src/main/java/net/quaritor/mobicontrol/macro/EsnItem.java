/*
 * Matches %esn% and always removes it by expanding it to an empty string.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

public class EsnItem extends MacroItem {

    @Inject
    public EsnItem() {
        super("esn");
    }

    @Override
    public String value() {
        return "";
    }
}
