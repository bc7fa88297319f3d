/*
 * Predicate keeping only chunks that are none of these: the terminator entry, an APK destination,
 * a script destination.
 */
package net.quaritor.mobicontrol.packager.archive;

import net.quaritor.mobicontrol.util.func.functions.Function2;

final class PlainFileFilter implements Function2<Boolean, Chunk> {
    @Override
    public Boolean f(final Chunk chunk) {
        return !chunk.isTerminator() && !chunk.isApk() && !chunk.isScript();
    }
}
