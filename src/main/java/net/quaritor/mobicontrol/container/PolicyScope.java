/*
 * Two policy scope values, Device and Container, with no behavior attached.
 */
package net.quaritor.mobicontrol.container;

public enum PolicyScope {
    Device,
    Container
}
