/*
 * Single-method contract for turning WifiSettings into a platform network object; WifiConfigurator
 * supplies the step-by-step implementation.
 */
package net.quaritor.mobicontrol.wifi.config;

import net.quaritor.mobicontrol.wifi.WifiSettings;

/**
 * Turns Wi-Fi settings into the form one platform's Wi-Fi API takes.
 *
 * @param <T> the platform's network description
 */
public interface WifiConfigConverter<T> {

    T convert(WifiSettings settings);
}
