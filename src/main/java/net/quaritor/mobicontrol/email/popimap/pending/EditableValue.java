package net.quaritor.mobicontrol.email.popimap.pending;

/**
* Class implements editable string value.
*/
class EditableValue {
    /**
     * String value that can be changed.
     */
    private String value;

    /**
     * The value must be non-null while a SyncTextWatcher uses it, because the watcher reads its
     * length.
     */
    public EditableValue(String value) {
        this.value = value;
    }

    final String getValue() {
        return value;
    }

    final void setValue(String value) {
        this.value = value;
    }
}
