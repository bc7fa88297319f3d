/*
 * Predicate keeping chunks whose destination starts with PackageFile.SCRIPT_PREFIX.
 */
package net.quaritor.mobicontrol.packager.archive;

import net.quaritor.mobicontrol.util.func.functions.Function2;

final class ScriptFilter implements Function2<Boolean, Chunk> {
    @Override
    public Boolean f(final Chunk chunk) {
        return chunk.isScript();
    }
}
