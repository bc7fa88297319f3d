/*
 * Builds a PocketCommProcessor wired to a callback for incoming messages and closure, plus agent
 * configuration, logging and settings storage.
 */
package net.quaritor.pocketcomm;

import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public interface PocketCommProcessorFactory
{
  PocketCommProcessor create(
      PocketCommCallback callback,
      AgentConfiguration agentConfiguration,
      LogDispatcher logDispatcher,
      SettingsStorage settingsStorage
      );
}
