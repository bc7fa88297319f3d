package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

/**
 * The three states BluetoothDiscoverableFeature derives from two policy flags and two stored
 * settings.
 */
enum DiscoverableMode
{
	DiscoverableLimited, DiscoverableAlways, DiscoverableDisabled
}
