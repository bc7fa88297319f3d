package net.quaritor.mobicontrol.packager.archive;

import net.quaritor.mobicontrol.util.functional.functions.Function2;

/**
 * Keeps every chunk except terminator entries.
 */
final class NotTerminatorFilter implements Function2<Chunk, Boolean> {
    @Override
    public Boolean matches(final Chunk chunk) {
        return !chunk.isTerminator();
    }
}
