/*
 * Per-scope handler that the processor looks up by PolicyScope: apply pushes settings, and the
 * processor calls reset when it wipes.
 */
package net.quaritor.mobicontrol.browser;

import net.quaritor.mobicontrol.container.ContainerId;

public interface BrowserPolicyHandler {
    void reset(ContainerId containerId);
    void apply(ContainerId containerId, BrowserSettings settings);
}
