/*
 * Predicate that keeps chunks whose destination ends in ".apk", ignoring case.
 */
package net.quaritor.mobicontrol.packager.archive;

import net.quaritor.mobicontrol.util.func.functions.Function2;

final class ApkFilter implements Function2<Boolean, Chunk> {
    @Override
    public Boolean f(final Chunk chunk) {
        return chunk.isApk();
    }
}
