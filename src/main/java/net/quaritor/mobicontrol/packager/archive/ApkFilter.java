package net.quaritor.mobicontrol.packager.archive;

import net.quaritor.mobicontrol.util.functional.functions.Function2;

/**
 * Keeps chunks whose destination ends in ".apk", in any case.
 */
final class ApkFilter implements Function2<Chunk, Boolean> {
    @Override
    public Boolean matches(final Chunk chunk) {
        return chunk.isApk();
    }
}
