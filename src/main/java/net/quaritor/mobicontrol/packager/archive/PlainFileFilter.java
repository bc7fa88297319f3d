package net.quaritor.mobicontrol.packager.archive;

import net.quaritor.mobicontrol.util.functional.functions.Function2;

/**
 * Keeps chunks that are not a terminator, not an APK and not a script.
 */
final class PlainFileFilter implements Function2<Chunk, Boolean> {
    @Override
    public Boolean matches(final Chunk chunk) {
        return !chunk.isTerminator() && !chunk.isApk() && !chunk.isScript();
    }
}
