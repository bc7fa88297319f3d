/*
 * Callbacks grouped by shield. The install and file system shields have methods for a start, a
 * detection and a completion for each package or memory card. The execution, dialer, USB debug and
 * unknown sources shields each have a single event. Package detections carry the matched
 * DefinitionMetadata, and file detections carry the found files.
 */
package com.obdator.engine;

/**
 * Receives the events of the active protection shields, registered with
 * ActiveProtection.addListener.
 */
public interface ActiveProtectionListener {

	void installShieldScanningPackage(String packageName, String packageDisplayName);

	void installShieldDetection(String packageName, String displayName, DefinitionMetadata definitionMetadata);

	void installShieldScanComplete(String packageName, String packageDisplayName);

	void executionShieldDetection(String packageName, String displayName, DefinitionMetadata definitionMetadata);

	void fileSystemShieldScanningMemoryCard(String memoryCard);

	void fileSystemShieldDetection(MalwareFoundItemFile[] files);

	void fileSystemShieldScanningMemoryCardComplete(String memoryCard);

	void dialerShieldDetection(String dialedNumber);

	void usbDebugShieldSettingChanged(boolean enabled);

	void unknownSourcesShieldSettingChanged(boolean enabled);
}
