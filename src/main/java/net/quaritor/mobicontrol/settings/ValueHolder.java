/*
 * A mutable box whose public value field callers can read and replace.
 */
package net.quaritor.mobicontrol.settings;

import org.jetbrains.annotations.Nullable;

public class ValueHolder {
    public Object value;

    public ValueHolder(@Nullable Object value) {
        this.value = value;
    }
}
