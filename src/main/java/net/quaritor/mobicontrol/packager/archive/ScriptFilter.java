package net.quaritor.mobicontrol.packager.archive;

import net.quaritor.mobicontrol.util.functional.functions.Function2;

/**
 * Keeps chunks whose destination starts with the script prefix "|/".
 */
final class ScriptFilter implements Function2<Chunk, Boolean> {
    @Override
    public Boolean matches(final Chunk chunk) {
        return chunk.isScript();
    }
}
