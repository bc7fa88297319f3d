/*
 * Profile states as read from the service's XML. StatusMapper uses each ordinal as an index into a
 * string array, so this order must match that array.
 */
package net.quaritor.mobicontrol.selfserve.data.model;

/**
 * State of a profile on the device, as the self-serve service reports it.
 */
public enum ProfileStatus {
    NOT_INSTALLED,
    INSTALL_PENDING,
    INSTALLED,
    INSTALLED_PARTIALLY,
    INSTALL_FAILED,
    REMOVAL_PENDING,
    REMOVAL_FAILED,
    ADMINISTRATIVELY_REMOVED
}
