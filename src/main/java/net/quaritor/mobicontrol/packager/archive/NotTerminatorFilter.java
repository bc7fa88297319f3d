/*
 * Predicate that drops the terminator entry, keeping the other index entries.
 */
package net.quaritor.mobicontrol.packager.archive;

import net.quaritor.mobicontrol.util.func.functions.Function2;

final class NotTerminatorFilter implements Function2<Boolean, Chunk> {
    @Override
    public Boolean f(final Chunk chunk) {
        return !chunk.isTerminator();
    }
}
