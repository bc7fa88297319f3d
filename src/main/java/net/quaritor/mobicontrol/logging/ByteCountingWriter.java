/*
 * SafeLogWriter that adds up the len of each char-array write, so getCount gives the characters
 * written since construction.
 */
package net.quaritor.mobicontrol.logging;

import java.io.Writer;

class ByteCountingWriter extends SafeLogWriter {
    private int count;

    public ByteCountingWriter(Writer writer) {
        super(writer);
    }

    public int getCount() {
        return this.count;
    }

    public void write(char[] cbuf, int off, int len) {
        super.write(cbuf, off, len);
        this.count += len;
    }
}
